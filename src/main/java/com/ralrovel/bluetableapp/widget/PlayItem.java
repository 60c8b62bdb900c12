/*
 * Shows a list of payment methods with one checkbox per row, plus a pay button that reports the
 * chosen type to a SubmitPlay listener. initPaymentTypeData supplies the rows and creates the
 * adapter. The adapter's check listener remembers the checked row's position in temp, unchecks the
 * previously chosen row, and copies the row's type into payment_type, which onClick passes to
 * play(). setAliPayEnable and setYinLinEnable change flags that getView reads to enable, disable,
 * check or grey rows, so each call redraws the list. A payment_type of 0 means no row is chosen.
 */
package com.ralrovel.bluetableapp.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovel.platformapp.pojo.PaymentTypePojo;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.ViewUtil;
import com.ralrovel.bluetoothtable.R;

import java.util.ArrayList;
import java.util.List;

public class PlayItem extends LinearLayout implements View.OnClickListener {

    /**
     * 上下文实例
     */
    private Context context;
    /**
     * 初始化布局文件
     */
    private View layout_4;
    /**
     * 立即支付
     */
    private Button mSubmit;
    /**
     * 支付方式选择接口实例
     */
    private SubmitPlay submitPlay;

    /**
     * Replaced, not copied, by initPaymentTypeData. The adapter reads this field on every call, so
     * getCount and getView follow the newest list.
     */
    private List<PaymentTypePojo> paymentDataList = new ArrayList<>();
    private ListView payment_type_list;
    private PaymentTypeDataAdapter enadapter;
    /**
     * Set from the checked row's getPayment_type() and reset to 0 when a row is unchecked.
     */
    private int payment_type = 0;// 现在支付类型
    /**
     * 银联支付是否可用
     */
    private boolean isYinable=true;
    /**
     * 是否使用钱包支付
     */
    private boolean isUseWallet = false;

    public PlayItem(Context context) {
        this(context, null);
    }

    public PlayItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        addWalletPaly(context);
        initView();
    }

    private void addWalletPaly(Context context) {
        layout_4 = LayoutInflater.from(context).inflate(R.layout.play_item, this, false);
        addView(layout_4);
    }

    /**
     * param 初始化控件
     */
    private void initView() {
        mSubmit = (Button) layout_4.findViewById(R.id.pay_now);
        mSubmit.setOnClickListener(this);

        payment_type_list = (ListView) layout_4.findViewById(R.id.payment_type_list);
    }

    private void initData() {
        // Clicking anywhere on a row flips its checkbox unless the checkbox is disabled. The flip
        // runs the adapter's check listener, which updates temp and payment_type.
        payment_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox check = ((PaymentTypeDataAdapter.ViewHolder) view.getTag()).payment_select;
                if (check.isEnabled()) {
                    if (check.isChecked()) {
                        check.setChecked(false);
                    } else {
                        check.setChecked(true);
                    }
                }
            }
        });
    }

    public void setListener(SubmitPlay submitPlay) {
        this.submitPlay = submitPlay;
    }

    /**
     * Stores the inverse of its argument. Passing false sets isUseWallet to true, which disables
     * and greys every row not of type 2 and draws type-2 rows checked.
     */
    public void setAliPayEnable(boolean isUseWallet){
        this.isUseWallet = !isUseWallet;
        if (enadapter != null){
            enadapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the list so getView can enable or disable the checkboxes with the new flag. Before
     * initPaymentTypeData there is no adapter, and only the flag is stored.
     */
    public void setYinLinEnable(boolean isYinable){
        this.isYinable = isYinable;

        if (enadapter != null){
            enadapter.notifyDataSetChanged();
        }
    }

    public void initPaymentTypeData(List<PaymentTypePojo> datalist) {
        paymentDataList = datalist;
        // An empty list hides the list, shows the no-data layout, and leaves the adapter and row
        // click listener unset. Each non-empty call builds a new adapter whose temp starts again
        // at -1, while payment_type keeps its old value until a checkbox changes.
        if (paymentDataList.size() > 0) {
            ((LinearLayout) layout_4.findViewById(R.id.nodataLayout)).setVisibility(View.GONE);
            payment_type_list.setVisibility(View.VISIBLE);
            enadapter = new PaymentTypeDataAdapter();
            payment_type_list.setAdapter(enadapter);
            ViewUtil.setListViewHeightBasedOnChildren(payment_type_list);
            initData();
        } else {
            payment_type_list.setVisibility(View.GONE);
            ((LinearLayout) layout_4.findViewById(R.id.nodataLayout)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (NetWorkUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.pay_now:
                if (submitPlay != null) {

                    // With isUseWallet false and isYinable false, the type is forced to 0, so
                    // play(0) is sent even if a row was checked earlier.
                    if (!isUseWallet && !isYinable){
                        payment_type = 0;
                    }

                    submitPlay.play(payment_type);
                }
                break;
        }
    }

    public interface SubmitPlay {
        void play(int type);
    }

    class PaymentTypeDataAdapter extends BaseAdapter {
        public int temp = -1;// 记录上一次选中的位置，-1表示未选中

        @Override
        public int getCount() {
            return paymentDataList.size();
        }

        @Override
        public PaymentTypePojo getItem(int position) {
            return paymentDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final int index = position;
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.table_payment_type_list, null);
                holder.payment_select = (CheckBox) view.findViewById(R.id.payment_select);
                holder.payment_type_logo = (ImageView) view.findViewById(R.id.payment_type_logo);
                holder.payment_name = (TextView) view.findViewById(R.id.payment_name);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            PaymentTypePojo pojo = getItem(index);
            if (pojo.getPayment_type() == 1) {
                holder.payment_type_logo.setImageResource(R.drawable.zhifubao_logo);
            } else if (pojo.getPayment_type() == 2) {
                holder.payment_type_logo.setImageResource(R.drawable.yinlian_logo);
            }

            // The listener is attached before the setChecked calls below, so any state change
            // those calls make also runs it. It sets the checkbox's id to the row position, which
            // lets PlayItem.this.findViewById(temp) find the previously checked row's checkbox and
            // uncheck it.
            holder.payment_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    buttonView.setId(index);
                    if (isChecked) {
                        if (temp != -1) {
                            // If no view has that id, or it is the same row, temp and payment_type
                            // stay unchanged.
                            CheckBox checkbutton = (CheckBox) PlayItem.this.findViewById(temp);
                            if (temp != index && checkbutton != null) {
                                // 设置上一次选中的位置状态为false
                                checkbutton.setChecked(false);
                                // 刷新对象记载当前选中的值
                                temp = buttonView.getId();
                                payment_type = paymentDataList.get(index).getPayment_type();
                            }
                        } else {
                            // 刷新对象记载当前选中的值
                            temp = buttonView.getId();
                            payment_type = paymentDataList.get(index).getPayment_type();
                        }
                    } else {
                        // Unchecking the previous row above runs this branch first, setting temp
                        // to -1 and payment_type to 0. Control then returns there and sets temp to
                        // the new row, so, for example, moving from row 0 to a type-2 row 1 ends
                        // with temp 1 and payment_type 2.
                        temp = -1;
                        payment_type = 0;
                    }
                }
            });

            holder.payment_name.setText(pojo.getPayment_name());
            // isYinable false first disables and greys every row. The type branch below sets
            // enabled again, so a non-type-2 row is re-enabled and drawn white whenever
            // isUseWallet is false.
            if (!isYinable){
                holder.payment_select.setEnabled(false);
                holder.payment_select.setButtonDrawable(R.drawable.icon_wallet_optional);
                view.setBackgroundColor(Color.rgb(240, 240, 240));
            }else{
                holder.payment_select.setEnabled(true);
                holder.payment_select.setButtonDrawable(R.drawable.checkbox_click);
                view.setBackgroundColor(Color.rgb(255,255,255));
            }
            // 银联支付默认选中: drawn checked while no row is chosen or the wallet is on; any other
            // row is drawn checked when it is the chosen one and the wallet is off.
            if (pojo.getPayment_type() == 2) {
                // For example, with temp -1 and an unchecked box, a type-2 row at position 1
                // becomes checked, and its listener then sets temp to 1 and payment_type to 2.
                holder.payment_select.setChecked(temp == -1 || temp == index || isUseWallet);
                holder.payment_select.setEnabled(isYinable);
            } else {
                if (isUseWallet) {
                    holder.payment_select.setEnabled(false);
                    holder.payment_select.setButtonDrawable(R.drawable.icon_wallet_optional);
                    view.setBackgroundColor(Color.rgb(240, 240, 240));
                }else{
                    holder.payment_select.setEnabled(true);
                    holder.payment_select.setButtonDrawable(R.drawable.checkbox_click);
                    view.setBackgroundColor(Color.rgb(255,255,255));
                }
                holder.payment_select.setChecked(temp == index && !isUseWallet);
            }
            return view;
        }

        private class ViewHolder {
            /*** 选择支付方式**/
            CheckBox payment_select;
            /*** 显示logo图标**/
            ImageView payment_type_logo;
            /*** 显示支付类型名称**/
            TextView payment_name;
        }
    }
}

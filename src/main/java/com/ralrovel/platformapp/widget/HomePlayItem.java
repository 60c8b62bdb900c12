/*
 * A compound view that inflates the play_item layout, lists PayMentType rows with a checkbox each,
 * and sends a type number to a SubmitPlay listener when pay_now is pressed. Each row's letter
 * becomes a number through getType, and the type 2 row is drawn checked while no other row is
 * chosen. The adapter's temp holds the checked row's position and the outer payment_type holds its
 * type. Each row's checkbox listener writes both fields, getView reads temp to draw rows, and
 * onClick reads payment_type. setAliPayEnable and setYinLinEnable change flags that getView reads,
 * so they redraw any existing adapter. No rows appear until initPaymentTypeData is called.
 */
package com.ralrovel.platformapp.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.PayMentType;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePlayItem extends LinearLayout implements View.OnClickListener {
    private View layout;
    private Button mSubmit;
    private PaymentTypeDataAdapter enadapter;
    private SubmitPlay submitPlay;
    /**
     * initPaymentTypeData replaces this reference with the caller's list without copying it, and
     * the adapter reads whatever list is held here on every bind.
     */
    private List<PayMentType> paymentDataList = new ArrayList<PayMentType>();

    private ListView payment_type_list;

    /**
     * Value handed to SubmitPlay.play. It is 0 when nothing is chosen and otherwise the getType
     * value of the row that was checked last.
     */
    private int payment_type = 0;

    /**
     * Read by getView to enable or grey the rows and by onClick, which sends 0 when this is false
     * and isUseWallet is false.
     */
    private boolean isYinable = true;
    /**
     * Holds the inverse of the last value passed to setAliPayEnable. When true, every row other
     * than type 2 is disabled and greyed, and the type 2 row is drawn checked.
     */
    private boolean isUseWallet = false;

    private Context context;

    public interface SubmitPlay {
        void play(int payment_type);
    }


    public HomePlayItem(Context context) {
        this(context, null);
    }

    public HomePlayItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePlayItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept for the adapter, which inflates each row view with it.
        this.context = context;
        // Must run before initView, which looks up children in layout and would hit a null layout
        // if the order were swapped.
        addWalletPaly(context);
        initView();
    }

    private void addWalletPaly(Context context) {
        // Inflated with attachToRoot false and then added by hand, so the inflated root becomes
        // this view's only child.
        layout = LayoutInflater.from(context).inflate(R.layout.play_item,
                this, false);
        this.addView(layout);
    }

    private void initView() {
        mSubmit = (Button) layout.findViewById(R.id.pay_now);
        mSubmit.setOnClickListener(this);

        payment_type_list = (ListView) layout.findViewById(R.id.payment_type_list);
    }

    /**
     * With no listener set, presses on pay_now do nothing.
     */
    public void setListener(SubmitPlay listener) {
        this.submitPlay = listener;
    }

    /**
     * Passing true stores false, which re-enables the rows other than type 2; passing false stores
     * true, which disables them. The redraw happens only once an adapter exists, and before that
     * the flag waits for the first bind.
     */
    public void setAliPayEnable(boolean isUseWallet) {
        this.isUseWallet = !isUseWallet;
        if(enadapter != null){
            enadapter.notifyDataSetChanged();
        }

    }
    /**
     * False disables every row in getView, though rows other than type 2 are re-enabled there
     * while isUseWallet is false. It also makes onClick send 0 unless isUseWallet is true.
     */
    public void setYinLinEnable(boolean isYinable) {
        this.isYinable = isYinable;
        if(enadapter != null){
            enadapter.notifyDataSetChanged();
        }

    }
    /**
     * A null list throws at size(). A non-empty list hides nodataLayout and builds a fresh adapter
     * whose temp starts at -1, so earlier row choices are not carried over. payment_type is not
     * reset here, but the first bind of a type 2 row can set it. An empty list hides the list and
     * shows nodataLayout.
     */
    public void initPaymentTypeData(final List<PayMentType> paymentDataList) {
        this.paymentDataList = paymentDataList;
        if (this.paymentDataList.size() > 0) {
            ((LinearLayout) layout.findViewById(R.id.nodataLayout)).setVisibility(View.GONE);
            payment_type_list.setVisibility(View.VISIBLE);
            enadapter = new PaymentTypeDataAdapter();
            payment_type_list.setAdapter(enadapter);
            ViewUtil.setListViewHeightBasedOnChildren(payment_type_list);

        } else {
            payment_type_list.setVisibility(View.GONE);
            ((LinearLayout) layout.findViewById(R.id.nodataLayout)).setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View v) {
        // Presses for which NetWorkUtils.isFastDoubleClick returns true are dropped without
        // calling play.
        if (!NetWorkUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.pay_now:
                    if (submitPlay != null) {
                        // Cases: with isUseWallet false and isYinable false, 0 is sent whatever is
                        // checked; with isUseWallet true, the stored payment_type is sent even if
                        // isYinable is false; otherwise the stored payment_type is sent unchanged.
                        if (!isUseWallet) {
                            if (!isYinable) {
                                payment_type = 0;
                            }
                        }
                        submitPlay.play(payment_type);
                    }
                    break;

                default:
                    break;
            }
        }

    }


    class PaymentTypeDataAdapter extends BaseAdapter {
        /**
         * Position of the checked row, or -1 when none is checked. Because the check listener sets
         * each box's view id to its position, this value is also the id used to find the
         * previously checked box.
         */
        public int temp = -1;

        @Override
        public int getCount() {
            return paymentDataList.size();
        }

        @Override
        public PayMentType getItem(int position) {
            return paymentDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            final int index = position;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.payment_type_list, null);
                holder.payment_select = (CheckBox) convertView.findViewById(R.id.payment_select);
                holder.payment_type_logo = (ImageView) convertView.findViewById(R.id.payment_type_logo);
                holder.payment_name = (TextView) convertView.findViewById(R.id.payment_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PayMentType pojo = getItem(index);
            // A null letter throws NullPointerException here.
            if ((pojo.getLetter().equals("ZFB"))) {
                holder.payment_type_logo.setImageResource(R.drawable.zhifubao_logo);
            } else if ((pojo.getLetter().equals("YL"))) {
                holder.payment_type_logo.setImageResource(R.drawable.yinlian_logo);
            }
            // Replaced on every bind, so a recycled checkbox reports for the position it now
            // shows.
            holder.payment_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Setting the id to the position lets a later check in another row find this
                    // box with findViewById(temp).
                    buttonView.setId(index);
                    final CheckBox checkbutton;
                    if (isChecked) {
                        if (temp != -1) {
                            // This findViewById belongs to the outer view and searches the whole
                            // widget for the box whose id equals temp.
                            checkbutton = (CheckBox) findViewById(temp);
                            // Re-checking the row already stored in temp changes nothing. Example:
                            // with row 0 checked (temp 0), checking row 1 unchecks row 0's box,
                            // whose listener sets temp to -1 and payment_type to 0. Then temp
                            // becomes 1 and payment_type becomes row 1's type.
                            if (temp != index && checkbutton != null) {
                                checkbutton.setChecked(false);
                                temp = buttonView.getId();
                                payment_type = getType(pojo.getLetter());
                            }
                        } else {
                            temp = buttonView.getId();
                            payment_type = getType(pojo.getLetter());
                        }
                    } else {
                        // Any uncheck clears the choice, including the uncheck triggered when
                        // another row is checked.
                        temp = -1;
                        payment_type = 0;
                    }
                }
            });
            holder.payment_name.setText(pojo.getName());
            // When isYinable is false every row is greyed, the type 2 row included.
            if (!isYinable) {
                holder.payment_select.setEnabled(false);
                holder.payment_select.setButtonDrawable(
                        R.drawable.icon_wallet_optional);
                convertView.setBackgroundColor(Color.rgb(240, 240, 240));
            } else {
                holder.payment_select.setEnabled(true);
                holder.payment_select.setButtonDrawable(
                        R.drawable.checkbox_click);
                convertView.setBackgroundColor(Color.rgb(255, 255, 255));
            }
            // A type 2 row is drawn checked unless another enabled row is checked, and every other
            // row keeps its check only while it is enabled.
            if (getType(pojo.getLetter()) == 2) {
                holder.payment_select.setChecked(temp == -1 || temp == index || isUseWallet);
                holder.payment_select.setEnabled(isYinable);
            } else {
                // This block overrides the isYinable styling above for rows other than type 2.
                // With isYinable false and isUseWallet false, these rows end up enabled and white.
                if (isUseWallet) {
                    holder.payment_select.setEnabled(false);
                    holder.payment_select.setButtonDrawable(
                            R.drawable.icon_wallet_optional);
                    convertView.setBackgroundColor(Color.rgb(240, 240, 240));
                } else {
                    holder.payment_select.setEnabled(true);
                    holder.payment_select.setButtonDrawable(
                            R.drawable.checkbox_click);
                    convertView.setBackgroundColor(Color.rgb(255, 255, 255));
                }
                // If isUseWallet turns true while this row is the stored choice, the box is
                // unchecked, and its listener resets temp to -1 and payment_type to 0.
                holder.payment_select.setChecked(temp == index && !isUseWallet);
            }
            return convertView;
        }

        /**
         * Cached child views of one row, stored as the row's tag so a recycled row skips the
         * findViewById lookups.
         */
        private class ViewHolder {
            TextView payment_name;
            CheckBox payment_select;
            ImageView payment_type_logo;
        }
    }

    /**
     * Maps "ZFB" to 1, "YL" to 2 and any other letter to 0, the same value sent when nothing is
     * chosen. A null letter throws NullPointerException.
     */
    private int getType(String letter) {
        int p = 0;
        if (letter.equals("ZFB")) {
            p = 1;
        } else {
            if (letter.equals("YL")) {
                p = 2;
            }
        }
        return p;
    }
}

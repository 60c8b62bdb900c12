/*
 * Backs a shopping-list view of ShopReqBean rows. Each row shows the device name with a fixed
 * "x1", the specification, the price followed by 元, and an image that BitmapUtils loads from the
 * bean's URL, plus a delete control and a referrer label. The adapter keeps the list reference it
 * was given, and getList hands back that same reference, so deletions and referrer codes made here
 * show up in the caller's list. Deleting goes to an optional OnDeleteItemListener. Tapping the
 * referrer label opens a dialog that writes the entered code into the row's bean and redraws the
 * list.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.ShopReqBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class HomeShopListAdpter extends BaseAdapter {
    /**
     * The list reference passed to the constructor: rows are removed from it and referrer codes
     * are written into its beans.
     */
    private List<ShopReqBean> homePriceTotals;
    private Activity context;
    private BitmapUtils bitmapUtils;


    /**
     * Registering a listener hands row deletion to the caller; with none set, the click handler
     * removes the row itself.
     */
    public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener) {
        this.onDeleteItemListener = onDeleteItemListener;
    }

    private OnDeleteItemListener onDeleteItemListener;


    public HomeShopListAdpter(Activity context, List<ShopReqBean> homePriceTotals) {

        this.homePriceTotals = homePriceTotals;
        bitmapUtils = new BitmapUtils(context);
        this.context = context;

    }

    /**
     * Receives the position the row had when its view was last bound.
     */
    public interface OnDeleteItemListener {
        void onDelete(int indx);
    }

    @Override
    public int getCount() {
        // A null list counts as an empty one, so the view shows no rows.
        return homePriceTotals == null ? 0 : homePriceTotals.size();
    }

    @Override
    public Object getItem(int position) {
        return homePriceTotals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a row is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldeView viewHolder;
        // Row views are inflated and looked up once, then reused through the tag when the list
        // hands back a recycled row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_charge_two_item, null);
            viewHolder = new HoldeView(convertView);
            viewHolder.home_charge_two_name = (TextView) convertView
                    .findViewById(R.id.home_charge_two_name);
            viewHolder.home_charge_two_gui = (TextView) convertView
                    .findViewById(R.id.home_charge_two_gui);
            viewHolder.home_charge_two_image = (ImageView) convertView
                    .findViewById(R.id.home_charge_two_image);
            viewHolder.home_charge_two_money = (TextView) convertView
                    .findViewById(R.id.home_charge_two_money);
            // The delete view is looked up only here, not in the HoldeView constructor, and
            // reaches later binds through the cached holder.
            viewHolder.home_charge_delete = (TextView) convertView.findViewById(R.id.home_charge_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HoldeView) convertView.getTag();
        }

        // TextUtils.isEmpty treats null like "", so a missing code shows the add prompt and any
        // other code shows as "推荐人：" plus the code.
        if (TextUtils.isEmpty(homePriceTotals.get(position).getReferrerCode())) {
            viewHolder.home_charge_person_tx.setText("添加推荐人");
        } else {
            viewHolder.home_charge_person_tx.setText("推荐人：" + homePriceTotals.get(position).getReferrerCode());
        }


        // The quantity is always printed as 1, so a device named A shows as "Ax1".
        viewHolder.home_charge_two_name.setText(homePriceTotals.get(position)
                .getDevicename() + "x" + 1);
        viewHolder.home_charge_two_gui.setText(homePriceTotals.get(position)
                .getSpecification());

        viewHolder.home_charge_two_money.setText(homePriceTotals.get(position).getPrice() + "元");
        bitmapUtils.display(viewHolder.home_charge_two_image, homePriceTotals
                .get(position).getImgurl());


        // Visibility is set on every bind so a recycled row always shows its delete control.
        viewHolder.home_charge_delete.setVisibility(View.VISIBLE);
        // Listeners are attached again on each bind so they capture this row's position instead of
        // the one from the view's earlier use.
        viewHolder.home_charge_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除当前位置部分
                // The listener removes the row from the list it shares with this adapter, so the
                // row is removed here only when no listener is set.
                if (onDeleteItemListener != null) {
                    onDeleteItemListener.onDelete(position);
                } else {
                    homePriceTotals.remove(position);
                }
                // The list is redrawn in both branches so the removed row disappears right away.
                notifyDataSetChanged();
            }
        });

        // Tapping the referrer label opens the input dialog for this row.
        viewHolder.home_charge_person_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });


        return convertView;
    }

    /**
     * Returns the live list, including any deletions and entered referrer codes.
     */
    public List<ShopReqBean> getList() {
        return homePriceTotals;
    }


    /**
     * Caches one row's subviews so that getView avoids repeated findViewById calls.
     */
    class HoldeView {
        private TextView home_charge_two_name, home_charge_two_gui, home_charge_two_money, home_charge_person_tx, home_charge_delete;
        private ImageView home_charge_two_image;

        public HoldeView(View v) {
            home_charge_two_name = (TextView) v
                    .findViewById(R.id.home_charge_two_name);
            home_charge_two_gui = (TextView) v
                    .findViewById(R.id.home_charge_two_gui);
            home_charge_two_image = (ImageView) v
                    .findViewById(R.id.home_charge_two_image);
            home_charge_two_money = (TextView) v
                    .findViewById(R.id.home_charge_two_money);
            home_charge_person_tx = (TextView) v
                    .findViewById(R.id.home_charge_person_tx);

        }

    }

    /**
     * Builds a new dialog on each call for the row at poi. The button keeps the dialog open while
     * the input is empty and otherwise saves the code and closes it.
     */
    private void showDialog(final int poi) {
        View view = View.inflate(context, R.layout.home_input_dialog, null);
        final EditText home_person_edt = (EditText) view.findViewById(R.id.home_person_edt);
        Button home_choose_bt = (Button) view.findViewById(R.id.home_choose_bt);
        final Dialog dialog = new Dialog(context, R.style.dialog_default_2);
        dialog.setContentView(view);
        // 选好了
        home_choose_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast, leaving the dialog open so the user can type
                // again.
                if (TextUtils.isEmpty(home_person_edt.getText().toString())) {
                    Toast.makeText(context, "请输入推荐人!", Toast.LENGTH_SHORT).show();
                } else {
                    // Saving the code and calling notifyDataSetChanged makes the row's label
                    // switch from the add prompt to "推荐人：" plus the code.
                    homePriceTotals.get(poi).setReferrerCode(home_person_edt.getText().toString());
                    dialog.dismiss();
                    notifyDataSetChanged();
                }
            }
        });
        // The width is applied after show(); LayoutParams width is in pixels, so the dialog is 800
        // px wide at any screen density.
        dialog.show();
        WindowManager windowManager = context.getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 设置宽度
        lp.width = 800;
        dialog.getWindow().setAttributes(lp);
    }


}

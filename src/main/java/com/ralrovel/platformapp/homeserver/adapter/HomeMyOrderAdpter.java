/*
 * Shows a list of service orders. Each row has a status line, the hoped-for time, the address and
 * building name, and a rating. When an order has an assigned worker, the row also shows that
 * worker's name, photo and number, plus a call button. Rows are recycled through the HoldeView
 * holder, so each field that can differ between orders is set or cleared on every getView call.
 * The call button opens a confirm dialog that dials the worker, and the delete button opens a
 * confirm dialog that removes the order from the shared list and redraws.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.HomeOrderListBeanData;
import com.ralrovel.platformapp.homeserver.tools.OrderState;
import com.ralrovel.platformapp.view.RoundImageView;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class HomeMyOrderAdpter extends BaseAdapter {

  private Context context;
  private BitmapUtils bitmapUtils;
  private List<HomeOrderListBeanData> list;
  /**
   * A value of 0 hides the delete row on every item, and any other value shows it. It stays 0
   * until setTag is called.
   */
  private int tag;
  
  public HomeMyOrderAdpter(Context context,List<HomeOrderListBeanData> list){
    this.context=context;
    this.bitmapUtils=new BitmapUtils(context);
    this.list=list;
    
  }
  
  public void setTag(int tag){
    this.tag=tag;
  }
  
  @Override
  public int getCount() {
    
    // This has no null check, so the list given to the constructor must not be null.
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {  
    HoldeView holder;
    if(convertView==null){
      convertView=View.inflate(context, R.layout.home_my_order_item, null);
      holder=new HoldeView(convertView);
      convertView.setTag(holder);
    }else{
      holder=(HoldeView) convertView.getTag();
    }
    
    // A non-numeric state, or any other failure while building the status text, is swallowed and
    // leaves the status text empty.
    holder.my_order_item_result.setText("");
    try{
    // getState holds a number as text, and OrderState maps it to the base label. A pay-pending
    // suffix is added when payStatus is 0, and then an evaluate-pending suffix when evaluateStatus
    // is 0, so both can appear together.
    int state=Integer.parseInt(list.get(position).getState());
    holder.my_order_item_result.setText(OrderState.getOrderState(state));
    String statos=OrderState.getOrderState(state);
    if(list.get(position).getPayStatus()==0){
      statos=statos+"（待支付）";
      holder.my_order_item_result.setText(statos);
    }
    if(list.get(position).getEvaluateStatus()==0){
      statos=statos+"（待评价）";
      holder.my_order_item_result.setText(statos);
    }
    }catch(Exception e){}
    holder.my_order_item_hope_up_time.setText(list.get(position).getHopeTime());
    holder.my_order_item_hope_loca.setText(list.get(position).getAddress());
    
    // Cleared first because a recycled row may still show the previous order's building name.
    holder.address_loudong.setText("");
    if(list.get(position).getBusinessName()!=null){
      // split takes a regex, hence the escaped bar, and only the text before the first bar is
      // shown. A value of just "|" splits into an empty array, so the field stays blank.
      String [] name=list.get(position).getBusinessName().split("\\|");
      if(name.length>0){
        holder.address_loudong.setText(name[0]);
      }
    }
    
    if(list.get(position).getMasterScore()!=null && !list.get(position).getMasterScore().equals("")){
      // Unlike the status code, this parse sits outside the try, so a non-numeric score throws
      // from getView.
      holder.home_master_detail_rating.setRating(Float.valueOf(list.get(position).getMasterScore()));
    }else{
      holder.home_master_detail_rating.setRating(0);
    }
    
    // Without a worker name, the whole worker block and its divider are hidden, so any worker data
    // left in a recycled row is not visible.
    if(list.get(position).getMasterName()==null || list.get(position).getMasterName().equals("")){
      holder.my_order_item_relat.setVisibility(View.GONE);
      holder.my_order_item_view.setVisibility(View.GONE);
    }else{
      holder.my_order_item_relat.setVisibility(View.VISIBLE);
      holder.my_order_item_view.setVisibility(View.VISIBLE);
      holder.my_order_teacher_name.setText(list.get(position).getMasterName());
      bitmapUtils.display(holder.my_order_man, list.get(position).getMasterIcon());
      holder.my_order_teacher_num.setText("工号:"+list.get(position).getMasterNumber());
      // The position is captured on each bind, so a recycled row gets a new listener that points
      // at its current order.
      holder.my_order_teacher_phone.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
         showDialog(position);
        }
      });
    }
    
    holder.my_order_delete.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
       
        showDeleteDialog(position);
      }
    });
    
    if(tag==0){
      holder.my_order_home_delete_lie.setVisibility(View.GONE);
    }else{
      holder.my_order_home_delete_lie.setVisibility(View.VISIBLE);
    }
    
    return convertView;
  }
  
  private void showDialog(final int position){
    final CustomDialog dialog=new CustomDialog(context);
    dialog.showYesOrNoDialog("拨打："+list.get(position).getMasterPhone(), "提示", "拨打", "取消", new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        // ACTION_CALL dials at once without showing the dialer. Android allows this only when the
        // app holds the call-phone permission; otherwise startActivity throws SecurityException.
        Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+list.get(position).getMasterPhone()));
        context.startActivity(intent);
        
      }
    }, new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        
      }
    });
    
  }
  
  
  private void showDeleteDialog(final int position){
    final CustomDialog dialog=new CustomDialog(context);
    dialog.showYesOrNoDialog("确定要取消订单吗", "提示", "确定取消", "暂不取消", new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        // This removes the order from the list given to the constructor, so the caller's list
        // changes too. notifyDataSetChanged then rebinds the rows, and every later order moves up
        // one position.
        list.remove(position);
        HomeMyOrderAdpter.this.notifyDataSetChanged();
        
      }
    }, new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        
      }
    });
    
  }
  
  /**
   * Looks up each child view once per inflated row, and getView reuses the holder through the
   * row's tag.
   */
  class HoldeView{
    private TextView my_order_item_result, my_order_item_hope_up_time,my_order_item_hope_loca,my_order_teacher_name,my_order_teacher_num;
    private RoundImageView my_order_man;
    private ImageView my_order_teacher_phone;
    private RelativeLayout my_order_item_relat;
    private View my_order_item_view;
    private Button my_order_delete;
    private RatingBar home_master_detail_rating;
    private LinearLayout my_order_home_delete_lie;
    private TextView address_loudong;
   public  HoldeView(View v){
     address_loudong=(TextView) v.findViewById(R.id.address_loudong);
     my_order_item_result=(TextView) v.findViewById(R.id.my_order_item_result);
     my_order_item_hope_up_time=(TextView) v.findViewById(R.id.my_order_item_hope_up_time);
     my_order_item_hope_loca=(TextView) v.findViewById(R.id.my_order_item_hope_loca);
     
     my_order_teacher_name=(TextView) v.findViewById(R.id.my_order_teacher_name);
     my_order_man=(RoundImageView) v.findViewById(R.id.my_order_man);
     my_order_teacher_num=(TextView) v.findViewById(R.id.my_order_teacher_num);
     my_order_teacher_phone=(ImageView) v.findViewById(R.id.my_order_teacher_phone);
     
     my_order_item_view=v.findViewById(R.id.my_order_item_view);
     my_order_item_relat=(RelativeLayout) v.findViewById(R.id.my_order_item_relat);
     
     my_order_delete=(Button) v.findViewById(R.id.my_order_delete);
     my_order_home_delete_lie=(LinearLayout) v.findViewById(R.id.my_order_home_delete_lie);
     home_master_detail_rating=(RatingBar) v.findViewById(R.id.home_master_detail_rating);
   }
  }

}

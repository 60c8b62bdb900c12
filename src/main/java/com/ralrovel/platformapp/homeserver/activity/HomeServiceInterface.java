/*
 * Drives a home service order form: the user picks equipment or fault types, describes the problem
 * or confirms conditions, chooses an address, contact, visit time and optionally a worker, then
 * submits. Child screens report back three ways: EventBus events handled by the on...Event
 * methods, onActivityResult, and the static getAddress methods. All of these fill fields that
 * TiShi checks and submitOrderList sends. The address fields, stationId, vertrag and the address
 * label are static, so other screens can write them while this activity is alive. Submitting
 * uploads images one at a time, then the voice file, then posts the order and opens its details.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.event.HistoryPersonEvent;
import com.ralrovel.platformapp.homeserver.event.HomeCommDescModel;
import com.ralrovel.platformapp.homeserver.event.HomeConditionEvent;
import com.ralrovel.platformapp.homeserver.event.HomeDateTimeEvent;
import com.ralrovel.platformapp.homeserver.event.HomeInterFaceEvent;
import com.ralrovel.platformapp.homeserver.event.HomeSelectCardEvent;
import com.ralrovel.platformapp.homeserver.event.HomeSelectMasterEvent;
import com.ralrovel.platformapp.homeserver.pojo.BusinessPojo;
import com.ralrovel.platformapp.homeserver.pojo.Home_Server_Address;
import com.ralrovel.platformapp.homeserver.pojo.ServerTimePojo;
import com.ralrovel.platformapp.homeserver.pojo.ShopReqBean;
import com.ralrovel.platformapp.homeserver.pojo.UploadVoice;
import com.ralrovel.platformapp.homeserver.tools.GetDate;
import com.ralrovel.platformapp.homeserver.tools.HomeShowTime;
import com.ralrovel.platformapp.homeserver.tools.HttpFileToolResult;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.view.RoundImageView;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeServiceInterface extends HomeBaseActivity {
    /**
     * Routes taps on the header and on each form row. Every intent starts with businessId, so each
     * target screen knows the business. This relies on pojo having been set from the launching
     * intent in onCreate.
     */
    @OnClick({R.id.cng_head_left_imgbt, R.id.cng_head_right_bt,
            R.id.sever_one, R.id.sever_two, R.id.sever_three,
            R.id.sever_four, R.id.sever_five, R.id.sever_six,
            R.id.sever_seven, R.id.home_server_ok})
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one tap cannot open two copies of a screen.
        if (NetWorkUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("businessId", pojo.getBusinessId());
        switch (v.getId()) {
            case R.id.cng_head_left_imgbt:
                finish();
                break;
            case R.id.cng_head_right_bt:
                // The header text button opens the business's introduction URL in the web view
                // screen with entry_type "0".
                intent.putExtra("msg_Content", pojo.getBusinessUrl());
                intent.putExtra("entry_type", "0");
                intent.putExtra("title", "服务介绍");
                intent.setClass(HomeServiceInterface.this, HomeWebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.sever_one:
                // When a selection already exists, the previous event and its getTypeList(false)
                // list go along, so the equipment screen can show what was picked before.
                intent.setClass(this, HomeSelectEquipmentActivity.class);
                intent.putExtra("businessLetter", pojo.getBusinessLetter());
                if (event != null) {
                    intent.putExtra("event", event);
                    intent.putExtra("selectList", event.getTypeList(false));
                }
                startActivity(intent);
                break;
            case R.id.sever_two:
                // With no type selected yet, the description or condition row only repeats the
                // current type prompt as a toast. This also means this.event is never null once a
                // description screen has been opened.
                if (event == null) {
                    String str = sever_chuzi_text.getText().toString().trim();
                    if (!TextUtils.isEmpty(str)) {

                        showToast(str);
                    }
                    return;
                }
                // The business letter picks the target screen. The businessType values, including
                // the framework resource-id constants and 1118465, serve only as codes: they are
                // the same values that onEventMainThread switches on via getOpenGasInSubType.
                switch (pojo.getBusinessLetter()) {
                    case "ZM02":
                        intent.setClass(this, HomeDescriptionActivity.class);
                        intent.putExtra("businessType", android.R.raw.nodomain);
                        intent.putExtra("event", event);
                        break;
                    case "ZM05":
                        intent.setClass(this, HomeConditionConfirmActivity.class);
                        intent.putExtra("businessType", android.R.bool.config_showDefaultAssistant);
                        intent.putExtra("equipmentList", event.getTypeList(true));
                        break;
                    case "ZM08":
                        intent.setClass(this, HomeDescriptionActivity.class);
                        intent.putExtra("event", event);
                        intent.putExtra("businessType", 1118465);
                        break;
                    case "ZM01":
                        intent.setClass(this, HomeConditionConfirmActivity.class);
                        intent.putExtra("equipmentList", event.getTypeList(true));
                        intent.putExtra("businessType", android.R.bool.config_showDefaultEmergency);
                        break;
                }
                startActivity(intent);
                break;
            case R.id.sever_three:
                // With no address yet, the editing screen opens for a result with request code 1.
                // A known address containing "&" (for example "A&B") opens the chooser with the
                // raw string instead. Any other address reopens the editing screen prefilled.
                if (address1 == null) {
                    intent.setClass(this, HomeServiceAddress.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address", address1);
                    bundle.putSerializable("facCode", pojo.getFactoryCode());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    if (address1.getAddress() != null && address1.getAddress().contains("&")) {
                        intent.setClass(this, HomeChooeseServerAddress.class);
                        intent.putExtra("address", address1.getAddress());
                        startActivity(intent);
                    } else {
                        intent.setClass(this, HomeServiceAddress.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("address", address1);
                        bundle.putSerializable("facCode", pojo.getFactoryCode());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case R.id.sever_four:
                startActivity(new Intent(this, HomeContactActivity.class));
                break;
            case R.id.sever_five:
                showTime();
                break;
            case R.id.sever_six:
                // Picking a worker needs both an address and a visit time, because the worker list
                // depends on them.
                if (TextUtils.isEmpty(strAddress)) {
                    showToast("请选择服务地址");
                    return;
                }
                if (timeEvent == null) {
                    showToast("请选择希望上门时间");
                    return;
                }
                // A structured address supplies the station code and its four parts. Without one,
                // the screen only continues if a contract code or station id is known; otherwise
                // it shows the no-worker dialog and stops.
                if (address1 != null) {
                    stationId = address1.getStationCode();
                    intent.putExtra("iv_suppl1", address1.getNeighborhood());
                    intent.putExtra("iv_suppl2", address1.getFloor());
                    intent.putExtra("iv_suppl3", address1.getUnitId());
                    intent.putExtra("iv_suppl4", address1.getRoom());
                } else {
                    if (TextUtils.isEmpty(vertrag) && TextUtils.isEmpty(stationId)) {
                        showNoMaster();
                        return;
                    }
                }
                intent.putExtra("HomeDateTimeEvent", timeEvent);
                intent.putExtra("werks", pojo.getFactoryCode());
                intent.putExtra("vertrag", vertrag);
                intent.putExtra("stationId", stationId);
                // The same rule appears in showTime and submitOrderList: ZM05, ZM02 or an event
                // with category 0 uses the master screen, and everything else uses the
                // construction screen. Keep the three places in step.
                if ("ZM05".equals(pojo.getBusinessLetter()) || "ZM02".equals(pojo.getBusinessLetter()) || (event != null && event.getCategory() == 0)) {
                    intent.setClass(this, HomeSelectMasterActivity.class);
                } else {
                    intent.setClass(this, HomeSelectConstructionActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.sever_seven:
                // Tapping the row toggles the checkbox. submitOrderList reads its state as isOpen
                // for ZM01 and ZM08, the two letters for which initview shows this row.
                if (home_ranqi_select.isChecked()) {
                    home_ranqi_select.setChecked(false);
                } else {
                    home_ranqi_select.setChecked(true);
                }
                break;
            case R.id.home_server_ok:
                // The order is submitted only when every required field passes TiShi's checks.
                if (TiShi()) {
                    submitOrder();
                }
                break;
        }
    }

    @ViewInject(R.id.cng_head_tx)
    private TextView cng_head_tx;
    @ViewInject(R.id.cng_head_left_imgbt)
    private ImageButton cng_head_left_imgbt;
    @ViewInject(R.id.sever_one)
    private RelativeLayout sever_one;
    @ViewInject(R.id.sever_two)
    private RelativeLayout sever_two;
    @ViewInject(R.id.sever_chuzi_text)
    private TextView sever_chuzi_text;
    @ViewInject(R.id.sever_zhaoju_text)
    private TextView sever_zhaoju_text;
    @ViewInject(R.id.sever_three)
    private RelativeLayout sever_three;
    @ViewInject(R.id.sever_four)
    private RelativeLayout sever_four;
    @ViewInject(R.id.sever_five)
    private RelativeLayout sever_five;
    @ViewInject(R.id.sever_six)
    private RelativeLayout sever_six;
    @ViewInject(R.id.sever_man)
    private RoundImageView sever_man;
    @ViewInject(R.id.sever_people_name_text)
    private TextView sever_people_name_text;
    @ViewInject(R.id.sever_time_text)
    private TextView sever_time_text;
    /**
     * Static so that the static getAddress methods can update the label. onDestroy clears it only
     * when it belongs to the activity being destroyed.
     */
    @ViewInject(R.id.sever_dizhi_text)
    private static TextView sever_dizhi_text;
    @ViewInject(R.id.sever_people_phone_text)
    private TextView sever_people_phone_text;
    @ViewInject(R.id.sever_people_text)
    private TextView sever_people_text;
    @ViewInject(R.id.sever_seven)
    private RelativeLayout sever_seven;
    @ViewInject(R.id.sever__text)
    private TextView sever__text;
    @ViewInject(R.id.cng_head_right_bt)
    private Button cng_head_right_bt;

    /**
     * The business chosen by the caller, read from the "businessPojo" extra. Its letter selects
     * prompts, target screens and order fields throughout the class.
     */
    private BusinessPojo pojo;
    @ViewInject(R.id.cng_head_right_imgbt)
    private ImageButton cng_head_right_imgbt;
    /**
     * Set from a worker-selection event and cleared to "" when a new time is picked, because a
     * chosen worker belongs to the old time slot.
     */
    private String masterId;
    private String constructionId;

    private RequestParams mapVoice = new RequestParams();
    private RequestParams mapPhoto = new RequestParams();

    /**
     * The address text that TiShi and submitOrderList use, where empty means none chosen. It is
     * static and reset in onCreate so a previous instance's value does not carry over.
     */
    private static String strAddress = "";

    /**
     * Stays null until a time is picked, either in showTime or through a worker-selection event.
     */
    private HomeDateTimeEvent timeEvent;
    private String voice_path = "";
    private String strDescText = "";
    private List<String> descImgPaths;
    private UploadVoice voice;
    private String contactName = "";
    private String contactNum = "";
    /**
     * The selected type names joined with "+". TiShi treats an empty value as no type chosen.
     */
    private String msg = "";
    /**
     * "1" once conditions are confirmed or a description exists, "" otherwise. TiShi requires it
     * to be non-empty.
     */
    private String isMeetCondition = "";
    /**
     * -1 means no card choice; submitOrderList then sends "" for chooseCard.
     */
    private int gasCardType = -1;
    private List<ShopReqBean> godList;
    private String mp3FileId;
    /**
     * Ids of uploaded images, joined with commas in upload order.
     */
    private String imageFileId = "";

    /**
     * Position in descImgPaths of the image currently being uploaded. submitOrder resets it to 0.
     */
    private int index = 0;

    /**
     * Both come from the worker-selection event and are sent with the order; stationCode is
     * cleared again when a new time is picked.
     */
    private String stationCode = "";
    private String vstelle = "";

    /**
     * Station and contract codes of the current address. They are static so the static getAddress
     * methods and the history lookup can set them.
     */
    private static String stationId = "";
    private static String vertrag = "";
    /**
     * Ids of the selected types joined with commas, sent as the order's deviceId.
     */
    private String deviceId;
    @ViewInject(R.id.home_ranqi_select)
    private CheckBox home_ranqi_select;
    @ViewInject(R.id.home_server_ok)
    private Button home_server_ok;
    /**
     * The latest type selection. The description screens also write their text, recording path and
     * images back into it, so reopening them shows the earlier input.
     */
    private HomeConditionEvent event;
    /**
     * The current structured address. It is static and shared with the static getAddress methods.
     */
    private static Home_Server_Address address1;

    /**
     * Takes the station, construction and vstelle codes. The master id, name and photo are taken
     * only when a master model is present, and the time only when the event carries one.
     */
    public void onSelectMasterEvent(HomeSelectMasterEvent event) {
        if (event != null) {
            constructionId = event.getConstructionId();
            stationCode = event.getStationCode();
            vstelle = event.getVstelle();


            if (!(event.getMasterModel() == null)) {
                masterId = event.getMasterModel().getMasterNumber();
                sever_people_name_text.setText(event.getMasterModel()
                        .getMasterName());
                sever_man.setImageDrawable(event.getMasterHead());
            }

            if (!(event.getHomeDateTimeEvent() == null)) {
                timeEvent = event.getHomeDateTimeEvent();
                sever_time_text.setText(timeEvent.getDateAndTimeSolt());
                sever_time_text.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Any HomeInterFaceEvent closes this screen.
     */
    public void onCloseEvent(HomeInterFaceEvent event) {
        finish();
    }

    /**
     * Stores the gas card choice and goods list. submitOrderList sends them only for ZM05.
     */
    public void onSelectGasCardEvent(HomeSelectCardEvent event) {
        if (event != null) {
            gasCardType = event.getCardType();
            godList = event.getGodList();
        }
    }

    /**
     * Replaces the default contact. contactNum and contactName become the order's phone and name.
     */
    public void onContactCallBackEvent(HistoryPersonEvent event) {
        if (event != null) {
            contactNum = event.getPhone();
            contactName = event.getName();

            sever_people_text.setText(event.getPhone());
            sever_people_text.setTextColor(Color.BLACK);
            sever_people_phone_text.setText(event.getName());
            sever_people_phone_text.setTextColor(Color.BLACK);
        }
    }

    /**
     * EventBus delivers this handler on the main thread, so it can touch views. The sub type
     * separates condition confirmations, description results and, in the default branch, a new
     * type selection.
     */
    public void onEventMainThread(HomeConditionEvent event) {
        switch (event.getOpenGasInSubType()) {
            case android.R.bool.config_showDefaultEmergency:
                // A confirmation marks the condition met only when the flag is true; a negative
                // result leaves the earlier value in place.
                if (event.isMeetCondition()) {
                    isMeetCondition = "1";
                }
                sever_zhaoju_text.setText("条件已确认");
                sever_zhaoju_text.setTextColor(Color.BLACK);
                break;
            case android.R.bool.config_showDefaultAssistant:
                if (event.isMeetCondition()) {
                    isMeetCondition = "1";
                }
                sever_zhaoju_text.setText("开通条件已确认");
                sever_zhaoju_text.setTextColor(Color.BLACK);
                break;
            // Description result for ZM02. The text and recording are copied into this.event so a
            // later visit to the description screen starts from them.
            case android.R.raw.nodomain:
                voice_path = event.getDescMp3Path();
                if (event.getDescMp3Path() != null
                        && !event.getDescMp3Path().equals("")) {
                    // "Recording done" is shown only when no text came back; a non-empty text
                    // below replaces the label anyway.
                    if (event.getDescText() == null) {
                        sever_zhaoju_text.setText("已完成录音描述");
                    }
                    home_server_voice_image.setVisibility(View.VISIBLE);
                } else {
                    home_server_voice_image.setVisibility(View.GONE);
                }
                if (event.getDescText() != null
                        && !event.getDescText().equals("")) {
                    sever_zhaoju_text.setText(event.getDescText());
                }
                strDescText = event.getDescText();
                sever_zhaoju_text.setTextColor(Color.BLACK);
                // Either a text or a recording counts as a description, so either one satisfies
                // TiShi.
                if (!TextUtils.isEmpty(strDescText) || !TextUtils.isEmpty(voice_path)) {
                    isMeetCondition = "1";
                }
                this.event.setDescText(strDescText);
                this.event.setDescMp3Path(voice_path);
                this.event.setDescImgPaths(event.getDescImgPaths());
                break;
            // Description result for ZM08. It also keeps the image paths, which submitOrder
            // uploads before the order.
            case 1118465:
                voice_path = event.getDescMp3Path();
                strDescText = event.getDescText();
                descImgPaths = event.getDescImgPaths();
                this.event.setDescText(strDescText);
                this.event.setDescMp3Path(voice_path);
                this.event.setDescImgPaths(descImgPaths);
                if (!TextUtils.isEmpty(strDescText) || !TextUtils.isEmpty(voice_path)) {
                    isMeetCondition = "1";
                }

                if (event.getDescMp3Path() != null
                        && !event.getDescMp3Path().equals("")) {
                    if (event.getDescText() == null
                            || event.getDescText().equals("")) {
                        sever_zhaoju_text.setText("已完成录音描述");
                    }
                    home_server_voice_image.setVisibility(View.VISIBLE);
                } else {
                    home_server_voice_image.setVisibility(View.GONE);
                }
                if (event.getDescText() != null
                        && !event.getDescText().equals("")) {
                    sever_zhaoju_text.setText(event.getDescText());
                }
                sever_zhaoju_text.setTextColor(Color.BLACK);
                break;
            // A new type selection replaces this.event. The description or condition state is
            // reset for the selected letter, because it belonged to the previous selection.
            default:

                this.event = event;

                if (event.getTypeList(false) != null
                        && event.getTypeList(false).size() > 0) {
                    msg = "";
                    deviceId = "";
                    // For two items with contents "A", "B" and ids 3, 7 the loop builds msg "A+B+"
                    // and deviceId "3,7,". The trims below turn these into "A+B" and "3,7".
                    for (HomeCommDescModel commDescModel : event.getTypeList(false)) {
                        msg = msg + commDescModel.getContent() + "+";
                        deviceId = deviceId + commDescModel.getId() + ",";
                    }
                    // The list is non-empty here, so msg ends with at least one "+" to drop.
                    msg = msg.substring(0, msg.length() - 1);
                    if (pojo.getBusinessLetter().equals("ZM02")) {
                        voice_path = "";
                        sever_zhaoju_text.setText("描述故障问题");
                        home_server_voice_image.setVisibility(View.GONE);
                        strDescText = "";
                        sever_zhaoju_text.setTextColor(getResources().getColor(R.color.home_server_nomall_tips));
                        isMeetCondition = "";
                        descImgPaths = null;
                        this.event.setDescText(strDescText);
                        this.event.setDescMp3Path(voice_path);
                        this.event.setDescImgPaths(descImgPaths);
                    } else if (pojo.getBusinessLetter().equals("ZM08")) {
                        voice_path = "";
                        sever_zhaoju_text.setText("描述改装需求");
                        home_server_voice_image.setVisibility(View.GONE);
                        strDescText = "";
                        sever_zhaoju_text.setTextColor(getResources().getColor(R.color.home_server_nomall_tips));
                        isMeetCondition = "";
                        this.event.setDescText(strDescText);
                        this.event.setDescMp3Path(voice_path);
                        this.event.setDescImgPaths(null);
                        descImgPaths = null;
                        this.event.setDescText(strDescText);
                        this.event.setDescMp3Path(voice_path);
                        this.event.setDescImgPaths(descImgPaths);
                    } else if (pojo.getBusinessLetter().equals("ZM05")) {
                        sever_zhaoju_text.setText("请确认开通条件");
                        sever_zhaoju_text.setTextColor(getResources().getColor(R.color.home_server_nomall_tips));
                        isMeetCondition = "";
                    } else if (pojo.getBusinessLetter().equals("ZM01")) {
                        sever_zhaoju_text.setText("请确认安装条件");
                        sever_zhaoju_text.setTextColor(getResources().getColor(R.color.home_server_nomall_tips));
                        isMeetCondition = "";
                        // For ZM01 a new equipment choice also discards the earlier gas card and
                        // goods list.
                        gasCardType = -1;
                        godList = null;
                    }
                    if (!TextUtils.isEmpty(deviceId)) {
                        deviceId = deviceId.substring(0, deviceId.length() - 1);
                    }
                    sever_chuzi_text.setText(msg);
                    sever_chuzi_text.setTextColor(Color.BLACK);
                } else {
                    if (pojo.getBusinessLetter().equals("ZM02")) {
                        sever_chuzi_text.setText("请选择维修类型");
                    } else if (pojo.getBusinessLetter().equals("ZM08")) {
                        sever_chuzi_text.setText("请选择改装类型");
                    } else if (pojo.getBusinessLetter().equals("ZM05")) {
                        sever_chuzi_text.setText("请选择通气设备");
                    } else if (pojo.getBusinessLetter().equals("ZM01")) {
                        sever_chuzi_text.setText("请选择用气设备");
                    }
                    sever_chuzi_text.setTextColor(Color.BLACK);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homesever_interface);
        addActivity(this);
        strAddress = "";
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(this, "onCloseEvent");
        EventBus.getDefault().register(this, "onContactCallBackEvent");
        EventBus.getDefault().register(this, "onSelectMasterEvent");
        EventBus.getDefault().register(this, "onSelectGasCardEvent");

        if (getIntent().getExtras() != null) {
            pojo = (BusinessPojo) getIntent().getSerializableExtra("businessPojo");
            if (pojo != null) {
                initview();
            }
        }
        initData();
    }

    private void initview() {
        if (!TextUtils.isEmpty(pojo.getBusinessName())) {
            // Only the part before the first "|" becomes the title; "Repair|x" shows "Repair".
            String[] names = pojo.getBusinessName().split("\\|");
            if (names.length > 0)
                cng_head_tx.setText(names[0]);
        }
        // Sets prompt texts for the four known letters; buttonOk compares labels against these
        // same strings. The open-gas row is shown only for ZM08 and ZM01.
        if (pojo.getBusinessLetter().equals("ZM02")) {
            sever_chuzi_text.setText("请选择维修类型");
            sever_zhaoju_text.setText("描述故障问题");
        } else if (pojo.getBusinessLetter().equals("ZM08")) {
            sever_chuzi_text.setText("请选择改装类型");
            sever_zhaoju_text.setText("描述改装需求");
            sever_seven.setVisibility(View.VISIBLE);
            sever__text.setText("改装后是否立即开通用气?");
        } else if (pojo.getBusinessLetter().equals("ZM05")) {
            sever_chuzi_text.setText("请选择通气设备");
            sever_zhaoju_text.setText("请确认开通条件");
        } else if (pojo.getBusinessLetter().equals("ZM01")) {
            sever_chuzi_text.setText("请选择用气设备");
            sever_seven.setVisibility(View.VISIBLE);
            sever_zhaoju_text.setText("请确认安装条件");
        }

        // The default contact phone is entry 2 of the stored user info, with a placeholder name.
        contactNum = UserUtil.getUserInfo(this)[2];
        contactName = "联系人";

        sever_people_text.setText(contactNum);
        sever_people_text.setTextColor(Color.BLACK);
        sever_people_phone_text.setText(contactName);
        sever_people_phone_text.setTextColor(Color.BLACK);

    }

    private void initData() {
        // The header shows the text button and hides the image button. The history lookup then
        // fills a default address.
        cng_head_right_bt.setVisibility(View.VISIBLE);
        cng_head_right_imgbt.setVisibility(View.GONE);
        cng_head_right_bt.setText("服务介绍");
        getHistoryAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (sever_dizhi_text != null && sever_dizhi_text.getContext() == this) {
            sever_dizhi_text = null;
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent data) {
        super.onActivityResult(arg0, arg1, data);
        if (data != null) {
            address1 = (Home_Server_Address) data.getSerializableExtra("address");
            // A full address string keeps its "&" in strAddress and drops it only for display;
            // submitOrderList strips it when sending.
            if (address1.getAddress() != null) {
                stationId = address1.getStationCode();
                vertrag = address1.getVertrag();
                strAddress = address1.getAddress();
                sever_dizhi_text.setText(address1.getAddress().replace("&", ""));
                sever_dizhi_text.setTextColor(Color.BLACK);
            } else {
                // A structured address is shown as its parts joined with "-", for example "N1",
                // "2", "3", "401" giving "N1-2-3-401".
                vertrag = address1.getVertrag();
                strAddress = address1.getNeighborhood() + "-"
                        + address1.getFloor() + "-" + address1.getUnitId()
                        + "-" + address1.getRoom();
                sever_dizhi_text.setTextColor(Color.BLACK);
                sever_dizhi_text.setText(address1.getNeighborhood() + "-"
                        + address1.getFloor() + "-" + address1.getUnitId()
                        + "-" + address1.getRoom());
            }
        }
    }

    /**
     * Lets another screen push a structured address into the shared static state. The label is
     * updated only while a live one is attached.
     */
    public static void getAddress(Home_Server_Address data) {
        address1 = data;
        vertrag = address1.getVertrag();
        stationId = address1.getStationCode();
        strAddress = address1.getNeighborhood() + "-" + address1.getFloor() + "-" + address1.getUnitId() + "-" + address1.getRoom();
        if (sever_dizhi_text != null) {
            sever_dizhi_text.setTextColor(Color.BLACK);
            sever_dizhi_text.setText(address1.getNeighborhood() + "-"
                    + address1.getFloor() + "-" + address1.getUnitId()
                    + "-" + address1.getRoom());
        }
    }

    /**
     * Same as getAddress, but for an address given as one string. The "&" is removed only in the
     * label.
     */
    public static void getAddress2(Home_Server_Address data) {
        address1 = data;
        vertrag = address1.getVertrag();
        stationId = address1.getStationCode();
        strAddress = data.getAddress();
        if (sever_dizhi_text != null) {
            sever_dizhi_text.setTextColor(Color.BLACK);
            sever_dizhi_text.setText(data.getAddress().replace("&", ""));
        }
    }

    /**
     * ZM08 needs a type first, because the type's category decides whether master or construction
     * schedules apply.
     */
    private void showTime() {
        if ("ZM08".equals(pojo.getBusinessLetter()) && event == null) {
            showToast("请先选择改装类型！");
            return;
        }
        int useTpye;
        if ("ZM05".equals(pojo.getBusinessLetter()) || "ZM02".equals(pojo.getBusinessLetter()) || (event != null && event.getCategory() == 0)) {
            useTpye = HomeShowTime.userTpyeMaster;
        } else {
            useTpye = HomeShowTime.userTpyeConstruction;
        }
        HomeShowTime homeShowTime = new HomeShowTime();
        homeShowTime.showTime(this, sever_time_text, pojo.getBusinessId(), useTpye,
                new GetDate() {

                    @Override
                    public void getNo(boolean bo) {
                    }

                    // Stores the offered time slots. The label turns black only when an address
                    // and a contract code are both present.
                    @Override
                    public void get(List<ServerTimePojo> li) {
                        timelist = li;
                        if (!TextUtils.isEmpty(strAddress) && !TextUtils.isEmpty(strAddress) && !TextUtils.isEmpty(vertrag)) {
                            sever_time_text.setTextColor(Color.BLACK);
                        }
                    }

                    // A new time creates a fresh timeEvent and drops any chosen worker, showing
                    // the self-select placeholder again.
                    @Override
                    public void getTime(String date, String one, String two) {
                        buttonOk();
                        timeEvent = new HomeDateTimeEvent();
                        timeEvent.setDate(date);
                        timeEvent.setFirstTime(one);
                        timeEvent.setSecondTime(two);
                        masterId = "";
                        constructionId = "";
                        stationCode = "";
                        sever_people_name_text.setText("自选");
                        sever_man.setImageDrawable(getResources().getDrawable(
                                R.drawable.home_photo_man));
                    }
                });
    }

    /**
     * Clears upload results from any previous attempt. The chain then runs images, then voice,
     * then the order, skipping each step that has no files.
     */
    private void submitOrder() {
        index = 0;
        imageFileId = "";
        mp3FileId = null;
        if (descImgPaths == null || descImgPaths.size() == 0) {
            if (TextUtils.isEmpty(voice_path)) {
                submitOrderList();
            } else {
                getUploadVoice();
            }
        } else {
            getUploadImage();
        }
    }

    /**
     * When the file is missing, the method returns without sending anything.
     */
    private void getUploadVoice() {
        if (TextUtils.isEmpty(voice_path)) return;
        File file = new File(voice_path);
        if (file.exists()) {
            mapVoice.addBodyParameter("file", file);
            mapVoice.addBodyParameter("fileType", "0");
            final HttpTool httpTool = new HttpTool(this, 1, true);
            // fileType "0" marks a recording; getUploadImage sends "1" for pictures.
            httpTool.postSendFile("http://api.example:8081/common/resource/uploadresource", mapVoice, new HttpFileToolResult() {
                @Override
                public void onHttpSucc(String str, String msg) {
                }

                @Override
                public void onHttpFullSucc(String str) {
                    voice = httpTool.getGson().fromJson(str, UploadVoice.class);
                    // The order is posted only after a non-empty id comes back. A failed response
                    // offers to continue without the recording.
                    if (voice != null && voice.isSuccess()) {
                        if (voice.getData() != null) {
                            mp3FileId = voice.getData().getId();
                            if (!TextUtils.isEmpty(mp3FileId)) {
                                submitOrderList();
                            }
                        }
                    } else {
                        showUploadFileFailed("录音文件上传失败", true);
                    }
                }

                @Override
                public void onHttpStart() {
                    // isShowDialog keeps one progress dialog open across the whole chain of
                    // requests.
                    if (!isShowDialog) {
                        progressDialog("订单提交中...");
                        isShowDialog = true;
                    }
                }

                @Override
                public void onHttpError(HttpException e, String str) {
                    dismissProgressDialog();
                    isShowDialog = false;
                    showUploadFileFailed("录音文件上传失败", true);
                }

                @Override
                public void onLoad(long total, long current) {
                }
            });
        }
    }

    /**
     * Uploads one image per call and calls itself for the next. With three paths, index goes 0, 1,
     * 2 and imageFileId grows from "a" to "a,b" to "a,b,c". After the last image it moves on to
     * the voice file or to the order.
     */
    private void getUploadImage() {
        if (TextUtils.isEmpty(descImgPaths.get(index))) return;
        File file = new File(descImgPaths.get(index));
        if (file.exists()) {
            mapPhoto.addBodyParameter("file", file);
            mapPhoto.addBodyParameter("fileType", "1");
            final HttpTool httpTool = new HttpTool(this, 1, true);
            httpTool.postSendFile("http://api.example:8081/common/resource/uploadresource", mapPhoto, new HttpFileToolResult() {
                @Override
                public void onHttpSucc(String str, String msg) {
                }

                @Override
                public void onHttpFullSucc(String str) {
                    voice = httpTool.getGson().fromJson(str, UploadVoice.class);
                    if (voice != null && voice.isSuccess()) {
                        if (!TextUtils.isEmpty(voice.getData().getId())) {
                            if (!TextUtils.isEmpty(imageFileId)) {
                                imageFileId = imageFileId + "," + voice.getData().getId();
                            } else {
                                imageFileId = voice.getData().getId();
                            }
                            if (index < descImgPaths.size() - 1) {
                                index++;
                                getUploadImage();
                            } else if (index == descImgPaths.size() - 1) {
                                if (!TextUtils.isEmpty(voice_path)) {
                                    getUploadVoice();
                                } else {
                                    submitOrderList();
                                }
                            }
                        }
                    } else {
                        // After a failure the dialog's continue button skips the remaining images.
                        showUploadFileFailed("图片文件上传失败", false);
                    }
                }

                @Override
                public void onHttpStart() {
                    if (!isShowDialog) {
                        progressDialog("订单提交中...");
                        isShowDialog = true;
                    }
                }

                @Override
                public void onHttpError(HttpException e, String str) {
                    dismissProgressDialog();
                    isShowDialog = false;
                    showUploadFileFailed("图片文件上传失败", false);
                }

                @Override
                public void onLoad(long total, long current) {
                }
            });
        }
    }

    /**
     * Shared by every request callback and both dialog buttons; it is reset on errors and on
     * either dialog choice.
     */
    private boolean isShowDialog = false;

    /**
     * Checks the fields in a fixed order: type, condition or description, address, phone, time. It
     * toasts only the first missing one and returns true only when all are present.
     */
    public boolean TiShi() {
        if (TextUtils.isEmpty(msg)) {
            if (pojo.getBusinessLetter().equals("ZM02")) {
                Toast.makeText(mContext, "请选择维修类型", Toast.LENGTH_LONG).show();
            } else if (pojo.getBusinessLetter().equals("ZM08")) {
                Toast.makeText(mContext, "请选择改装类型", Toast.LENGTH_LONG).show();
            } else if (pojo.getBusinessLetter().equals("ZM05")) {
                Toast.makeText(mContext, "请选择通气设备", Toast.LENGTH_LONG).show();
            } else if (pojo.getBusinessLetter().equals("ZM01")) {
                Toast.makeText(mContext, "请选择用气设备", Toast.LENGTH_LONG).show();
            }
        } else if (TextUtils.isEmpty(isMeetCondition)) {
            if (pojo.getBusinessLetter().equals("ZM02")) {
                Toast.makeText(mContext, "请描述故障问题", Toast.LENGTH_LONG).show();
            } else if (pojo.getBusinessLetter().equals("ZM08")) {
                Toast.makeText(mContext, "请描述改装需求", Toast.LENGTH_LONG).show();
            } else if (pojo.getBusinessLetter().equals("ZM05")) {
                Toast.makeText(mContext, "请确认开通条件", Toast.LENGTH_LONG).show();
            } else if (pojo.getBusinessLetter().equals("ZM01")) {
                Toast.makeText(mContext, "请确认安装条件", Toast.LENGTH_LONG).show();
            }
        } else if (TextUtils.isEmpty(strAddress)) {
            Toast.makeText(mContext, "请选择服务地址", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(contactNum)) {
            Toast.makeText(mContext, "请选择电话号码", Toast.LENGTH_LONG).show();
        } else if (timeEvent == null) {
            Toast.makeText(mContext, "请选择上门时间", Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Builds the order from the fields filled by the form and its callbacks. userId is entry 4 of
     * the stored user info. speekFileId is null when no recording was uploaded.
     */
    private void submitOrderList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("smartId", UserUtil.getSmartId(this));
        params.put("userId", UserUtil.getUserInfo(mContext)[4] + "");
        params.put("cityName", UserUtil.getCityName(this));
        params.put("copyrightCode", UserUtil.getAeroCode(this));
        params.put("businessType", pojo.getBusinessLetter());
        params.put("address", strAddress.replace("&", ""));
        params.put("name", contactName);
        params.put("phone", contactNum);
        params.put("speekFileId", mp3FileId);
        params.put("factoryCode", pojo.getFactoryCode());
        params.put("constructionId", constructionId);
        params.put("stationCode", stationCode);
        params.put("dateName", timeEvent.getDate());
        params.put("timeName", timeEvent.getTimeSolt());
        if (null != address1) {
            // An address without a floor was given as one string, so all four address parts are
            // sent blank.
            if (TextUtils.isEmpty(address1.getFloor())) {
                params.put("floor", "");
                params.put("room", "");
                params.put("unitId", "");
                params.put("neighborhood", "");
            } else {
                params.put("floor", address1.getFloor());
                params.put("room", address1.getRoom());
                params.put("unitId", address1.getUnitId());
                params.put("neighborhood", address1.getNeighborhood());
            }
        } else {
            params.put("floor", "");
            params.put("room", "");
            params.put("unitId", "");
            params.put("neighborhood", "");
        }
        // useType goes only with a chosen master and follows the same master-or-construction rule
        // as onClick and showTime.
        if (TextUtils.isEmpty(masterId)) {
            params.put("masterId", "");
        } else {
            if ("ZM05".equals(pojo.getBusinessLetter()) || "ZM02".equals(pojo.getBusinessLetter()) || (event != null && event.getCategory() == 0)) {
                params.put("useType", "0");
            } else {
                params.put("useType", "1");
            }
            params.put("masterId", masterId);
        }
        if (TextUtils.isEmpty(vertrag)) {
            params.put("vertrag", "");
        } else {
            params.put("vertrag", vertrag);
        }
        params.put("deviceId", deviceId);
        if (TextUtils.isEmpty(vstelle)) {
            params.put("vstelle", "");
        } else {
            params.put("vstelle", vstelle);
        }

        // Adds fields that only some letters use: content for descriptions, type and isOpen for
        // the gas orders, card and goods for ZM05, image ids for ZM08.
        switch (pojo.getBusinessLetter()) {
            case "ZM02":
                params.put("content", strDescText);
                break;
            case "ZM05":
                params.put("type", 1);
                params.put("isOpen", 0);
                if (gasCardType != -1) {
                    params.put("chooseCard", gasCardType);
                } else {
                    params.put("chooseCard", "");
                }
                if (godList != null && godList.size() > 0) {
                    // The goods list is sent as a JSON string under one parameter.
                    String shopJson = new Gson().toJson(godList);
                    params.put("shopDevice", shopJson);
                }
                break;
            case "ZM01":
                params.put("type", 0);
                if (home_ranqi_select.isChecked()) {
                    params.put("isOpen", 1);
                } else {
                    params.put("isOpen", 0);
                }
                break;
            case "ZM08":
                params.put("imgFileId", imageFileId);
                params.put("content", strDescText);
                if (home_ranqi_select.isChecked()) {
                    params.put("isOpen", 1);
                } else {
                    params.put("isOpen", 0);
                }
                break;
        }

        HttpTool httpTool = new HttpTool(this, 1, true);
        httpTool.postSend("http://api.example:8081/comeservice/order/createServiceOrder", params, new HttpToolResult() {
            @Override
            public void onHttpSucc(String str, String msg) {
                dismissProgressDialog();
                try {
                    showToast(msg);
                    if (!TextUtils.isEmpty(str)) {
                        JSONObject jsonObject = new JSONObject(str);
                        String orderId = jsonObject.optString("orderId");
                        if (!TextUtils.isEmpty(orderId)) {
                            startActivity(HomeOrderDetailsActivity.class, new String[]{"orderId"},
                                    new String[]{orderId});
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpFullSucc(String str) {
            }

            @Override
            public void onHttpStart() {
                if (!isShowDialog) {
                    progressDialog("订单提交中...");
                    isShowDialog = true;
                }
            }

            @Override
            public void onHttpError(HttpException e, String str) {
                dismissProgressDialog();
                isShowDialog = false;
            }
        });
    }

    @Override
    protected void onResume() {
        buttonOk();
        super.onResume();
    }

    /**
     * Time slots last delivered by HomeShowTime.
     */
    List<ServerTimePojo> timelist;
    @ViewInject(R.id.home_server_voice_image)
    private ImageView home_server_voice_image;

    /**
     * Enables the submit button only when no label still shows its prompt text. The match is
     * exact, so prompt strings set elsewhere must match these character for character. This method
     * never disables the button.
     */
    public void buttonOk() {
        if (sever_chuzi_text.getText().toString().equals("请选择用气设备")) {

        } else {
            if (sever_chuzi_text.getText().toString().equals("请选择通气设备")) {

            } else {
                if (sever_chuzi_text.getText().toString().equals("请选择改装类型")) {

                } else {
                    if (sever_chuzi_text.getText().toString().equals(
                            "请选择维修类型")) {

                    } else {
                        if (sever_zhaoju_text.getText().toString().equals(
                                "请确认安装条件")) {

                        } else {
                            if (sever_zhaoju_text.getText().toString().equals(
                                    "请确认开通条件")) {

                            } else {
                                if (sever_dizhi_text.getText().toString().equals(
                                        "请选择服务地址")) {

                                } else {
                                    if (sever_people_text.getText().toString()
                                            .equals("填写联系电话")) {

                                    } else {
                                        if (sever_time_text.getText().toString()
                                                .equals("希望上门时间")) {

                                        } else {
                                            home_server_ok.setEnabled(true);
                                            home_server_ok.setBackgroundResource(R.drawable.home_sever_interface_blue_normal_shape);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the first history entry as the default address. The copy in address1 has no address
     * string, so tapping the address row opens the editing screen. Errors leave the form empty.
     */
    private void getHistoryAddress() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("smartId", UserUtil.getSmartId(this));
        params.put("bukrs", UserUtil.getAeroCode(this));
        params.put("userId", UserUtil.getUserInfo(this)[4]);
        final HttpTool httpTool = new HttpTool(this, 2, true);
        httpTool.postSend("http://api.example:8081/comeservice/address/getHisaddressList", params,
                new HttpToolResult() {

                    @Override
                    public void onHttpSucc(String str, String msg) {
                        List<Home_Server_Address> datas = httpTool.getGson()
                                .fromJson(
                                        str,
                                        new TypeToken<List<Home_Server_Address>>() {
                                        }.getType());
                        if (datas != null && datas.size() > 0) {
                            Home_Server_Address mData = datas.get(0);
                            strAddress = mData.getAddress();
                            vertrag = mData.getVertrag();
                            address1 = new Home_Server_Address();
                            address1.setFloor(mData.getFloor());
                            address1.setRoom(mData.getRoom());
                            address1.setUnitId(mData.getUnitId());
                            address1.setNeighborhood(mData.getNeighborhood());
                            address1.setStationCode(mData.getStationCode());
                            sever_dizhi_text.setText(strAddress);
                            sever_dizhi_text.setTextColor(Color.BLACK);
                        }

                    }

                    @Override
                    public void onHttpStart() {
                    }

                    @Override
                    public void onHttpError(HttpException e, String str) {
                    }

                    @Override
                    public void onHttpFullSucc(String str) {
                    }
                });
    }

    /**
     * Asks whether to continue without the failed file. After a voice failure, continuing posts
     * the order straight away. After an image failure, it uploads the recording first when one
     * exists.
     */
    private void showUploadFileFailed(String msg, final boolean isUploadViode) {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.showYesOrNoDialog(msg + "，是否继续提交订单？", "提示", "继续提交", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        isShowDialog = false;
                        if (isUploadViode) {
                            submitOrderList();
                        } else {
                            if (!TextUtils.isEmpty(voice_path)) {
                                getUploadVoice();
                            } else {
                                submitOrderList();
                            }
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        isShowDialog = false;
                    }
                });
    }

    /**
     * Only informs the user that a worker will be assigned; the caller has already stopped the
     * flow.
     */
    private void showNoMaster() {
        final CustomDialog noMasterDialog = new CustomDialog(this);
        noMasterDialog.showTipDialog(
                "你填写的上门地址无法关联到师傅信息，提交订单后，由我们为你选派师傅上门", "提示", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        noMasterDialog.dismiss();

                    }
                });
    }
}

/*
 * Collects a description made of free text capped at 100 characters, an optional recorded audio
 * file from AudioRecordView, and either fault choices loaded from the server into a grid or up to
 * three attached images, depending on businessType. Initial values come from a HomeConditionEvent
 * in the launching intent. On submit, a new HomeConditionEvent is posted through EventBus and the
 * activity finishes. The grid selection, the edit text and faultIdStr are kept in step in both
 * directions, and imgPathList is kept parallel to the child views of layout_img.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.DescGridViewAdapter;
import com.ralrovel.platformapp.homeserver.adapter.DescGridViewAdapter.OnItemSelectedListener;
import com.ralrovel.platformapp.homeserver.event.HomeCommDescModel;
import com.ralrovel.platformapp.homeserver.event.HomeConditionEvent;
import com.ralrovel.platformapp.homeserver.tools.HeadImageUtil;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.homeserver.widget.AudioRecordView;
import com.ralrovel.platformapp.homeserver.widget.AudioRecordView.onOperationClickListener;
import com.ralrovel.platformapp.homeserver.widget.NoScrollGridView;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述activity
 */
public class HomeDescriptionActivity extends HomeBaseActivity implements OnClickListener, OnItemSelectedListener, onOperationClickListener {

    /**
     * Path of the current audio file. It starts from the incoming event, is replaced by
     * recordingSuccess and set to "" by deleteSuccess. Submit accepts it alone as a description
     * when the text is empty.
     */
    private String filePath;

    /**
     * Compared with android.R.raw.nodomain to choose fault-grid mode; any other value, including
     * the default 0 when the extra is absent, gives image mode.
     */
    private int businessType;
    /**
     * Image paths in the same order as their views in layout_img, without duplicates. The add
     * button stops offering more once it holds three.
     */
    private List<String> imgPathList;
    private String businessID;
    public static final int DESCRIPTION_RESULT_CODE = 0x7732;
    /**
     * Event passed in through the intent, or null when the extra is absent; used only to fill the
     * initial state.
     */
    private HomeConditionEvent event;
    @ViewInject(R.id.cng_head_tx)
    private TextView head_tx;

    @ViewInject(R.id.desc_gridview)
    private NoScrollGridView mGridView;

    @ViewInject(R.id.home_desc_edit)
    private EditText desc_edit;                                                                // 描述文字

    @ViewInject(R.id.home_desc_count_tv)
    private TextView tv_count;
    @ViewInject(R.id.home_audioView)
    private AudioRecordView recordView;

    @ViewInject(R.id.cng_head_right_bt)
    private Button head_right_bt;
    @ViewInject(R.id.home_desc_uplad_img_layout)
    private LinearLayout layout_img;
    @ViewInject(R.id.home_desc_upload_img_prompt)
    private RelativeLayout home_desc_upload_img_prompt;
    private static final int MAX_LENGTH = 100;
    private DescGridViewAdapter mAdapter;

    /**
     * Null until the fault request succeeds and returns a non-empty body.
     */
    private List<HomeCommDescModel> faultList;
    private ArrayList<HomeCommDescModel> equipmentList;
    /**
     * Ids of the selected faults joined by full-width commas, e.g. "3，9"; null until the first
     * selection.
     */
    private String faultIdStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_description);
        ViewUtils.inject(this);
        // The fields stay at their defaults (0, null, null) when no intent values are present.
        if (null != getIntent()) {
            businessType = getIntent().getIntExtra("businessType", 0);
            businessID = getIntent().getStringExtra("businessId");
            event = (HomeConditionEvent) getIntent().getSerializableExtra("event");
        }
        initView();
    }

    /**
     * Restores the incoming event first so equipmentList is ready for requestData and imgPathList
     * is ready for redisplay. The text is set before textWatcher is attached, so the restored text
     * skips the length check and fault deselection.
     */
    private void initView() {
        if (event != null) {
            filePath = event.getDescMp3Path();
            desc_edit.setText(event.getDescText());
            // These equipment entries supply the ids sent as ServciceID in requestData.
            equipmentList = event.getTypeList(true);
            imgPathList = event.getDescImgPaths();
        }
        // Fault mode shows the grid and hides the image upload area; image mode does the reverse
        // and redisplays saved images.
        if (businessType == android.R.raw.nodomain) {
            head_tx.setText("故障描述");
            requestData();
            mGridView.setVisibility(View.VISIBLE);
            findViewById(R.id.home_desc_upload).setVisibility(View.GONE);
        } else {
            head_tx.setText("改装要求描述");
            mGridView.setVisibility(View.GONE);
            desc_edit.setHint("输入改装描述，方便服务人员更了解情况~");
            findViewById(R.id.home_desc_upload).setVisibility(View.VISIBLE);
            // Each restored path is already in imgPathList, so showPhotoInImageView only adds its
            // view. Files no longer on disk are skipped.
            if (null != imgPathList && imgPathList.size() > 0) {
                for (int i = 0; i < imgPathList.size(); i++) {
                    showPhotoInImageView(imgPathList.get(i));
                }
            }
        }
        findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
        desc_edit.addTextChangedListener(textWatcher);
        // The last element of the user info array is handed to the recorder together with any
        // existing audio path.
        String[] info = UserUtil.getUserInfo(this);
        recordView.setonOperationClickListener(this);
        recordView.setTotalRecordingTime(60000, 3000);
        recordView.setMp3FilePath(filePath, info[info.length - 1]);

    }

    /**
     * Posts the user codes, the business id and the equipment ids to the fault endpoint. A
     * successful response builds the grid adapter, with this activity as the selection listener.
     * The progress dialog opens when the request starts and closes on success or error.
     */
    private void requestData() {
        HttpTool tool = new HttpTool(this, 2, true);
        HashMap<String, String> map = new HashMap<String, String>();
        String equipmentIDStr = "";
        // Joins the ids with plain commas, e.g. ids 3 and 7 give "3,7". With no equipment the
        // value stays "".
        if (equipmentList != null) {
            for (int i = 0; i < equipmentList.size(); i++) {
                if (TextUtils.isEmpty(equipmentIDStr)) {
                    equipmentIDStr = equipmentList.get(i).getId() + "";
                } else {
                    equipmentIDStr += "," + equipmentList.get(i).getId();
                }
            }
        }
        map.put("bukrs", UserUtil.getAeroCode(this));
        map.put("bussinessID", businessID);
        map.put("ServciceID", equipmentIDStr);
        map.put("smartId", UserUtil.getSmartId(this));
        String url = "http://service.example:8081/comeservice/repair/faults";
        tool.postSend(url, map, new HttpToolResult() {
            @Override
            public void onHttpSucc(String result, String strJsonArray) {
                dismissProgressDialog();
                // A null list, from an empty body, leaves the grid without an adapter, so submit
                // then attaches no fault selection.
                ArrayList<HomeCommDescModel> list = getModelsForJson(result);
                faultList = list;
                if (faultList != null) {
                    mAdapter = new DescGridViewAdapter(HomeDescriptionActivity.this, faultList);
                    mAdapter.setOnItemSelectedListener(HomeDescriptionActivity.this);
                    mGridView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onHttpStart() {
                progressDialog("数据加载中...");
            }

            @Override
            public void onHttpFullSucc(String result) {
            }

            @Override
            public void onHttpError(HttpException ex, String msg) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * The local filePath shadows the audio field, so a picked image never replaces the recording
     * path. For other request codes, or when no data or file is returned, it stays "" or becomes
     * null, and showPhotoInImageView then ignores it.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = "";
        switch (requestCode) {
            case 5002:
                if (null != data && null != data.getData()) {
                    Uri imgPathUri;
                    String imgPath;
                    imgPathUri = data.getData();
                    if (Build.VERSION.SDK_INT >= 19) {
                        imgPath = HeadImageUtil.getPath(this, imgPathUri);
                        imgPathUri = Uri.parse("file://" + imgPath);
                    }
                    try {
                        String imgPath2 = HeadImageUtil.getPath(this, imgPathUri);
                        // The image is turned into an upload thumbnail path with 800 as the size
                        // argument. Any failure sets the path to null, so nothing is shown.
                        filePath = HeadImageUtil.getThumbUploadPath(imgPath2, 800);
                    } catch (Exception e) {
                        filePath = null;
                        e.printStackTrace();
                    }
                }
                break;
            case 5004:
                try {
                    // Uses the file HeadImageUtil.cameraFile points at, only if it is set and
                    // exists on disk.
                    if (null != HeadImageUtil.cameraFile && HeadImageUtil.cameraFile.exists()) {
                        filePath = HeadImageUtil.cameraFile.getPath();
                        filePath = HeadImageUtil.getThumbUploadPath(filePath, 800);
                    }
                } catch (Exception e) {
                    filePath = null;
                    e.printStackTrace();
                }
                break;
        }
        showPhotoInImageView(filePath);
    }

    private OnClickListener deleteBtnClickListener = new OnClickListener() {

        // Each delete button's tag is the image path set in showPhotoInImageView. Its position in
        // imgPathList is also its index in layout_img.
        @Override
        public void onClick(View v) {

            for (int id = 0; id < imgPathList.size(); id++) {
                // Only the index of the tapped path matches. Removing the view and the path at the
                // same index keeps the two lists parallel. After the removal, indexOf returns -1,
                // so the remaining iterations match nothing.
                if (imgPathList.indexOf(v.getTag()) == id && layout_img.getChildCount() >= id) {
                    layout_img.removeViewAt(id);
                    imgPathList.remove(id);
                }
            }
            // Shows the empty prompt again when no image is left, and shows the add button again
            // below three images.
            if (null == imgPathList || imgPathList.size() == 0)
                home_desc_upload_img_prompt.setVisibility(View.VISIBLE);
            if (imgPathList != null && imgPathList.size() < 3)
                findViewById(R.id.home_desc_upload_add).setVisibility(View.VISIBLE);
        }
    };

    /**
     * Adds one thumbnail view per call for an existing, non-empty path, and records the path only
     * if it is new. The add button is hidden once the list reaches exactly three entries.
     */
    private void showPhotoInImageView(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            if (new File(filePath).exists()) {
                if (imgPathList == null)
                    imgPathList = new ArrayList<String>();

                if (!imgPathList.contains(filePath))
                    imgPathList.add(filePath);
                Bitmap bit = HeadImageUtil.decodeBitmap(filePath);
                if (null != imgPathList && imgPathList.size() > 0) {
                    home_desc_upload_img_prompt.setVisibility(View.GONE);
                }
                if (null != imgPathList && imgPathList.size() == 3)
                    findViewById(R.id.home_desc_upload_add).setVisibility(View.GONE);
                View v = LayoutInflater.from(this).inflate(R.layout.home_desc_upload_img_item, null);
                TextView tv = (TextView) v.findViewById(R.id.home_desc_upload_delete);
                tv.setOnClickListener(deleteBtnClickListener);
                // The tag carries the path so the delete listener can find its index in
                // imgPathList.
                tv.setTag(filePath);
                // Takes the list size after the path is added, e.g. the second image's delete view
                // gets id 2.
                if (null != imgPathList)
                    tv.setId(imgPathList.size());
                else
                    tv.setId(0);
                ImageView img = (ImageView) v.findViewById(R.id.home_desc_upload_img);
                img.setImageBitmap(bit);

                // Each item is as wide as the eighty dimension plus the twenty dimension. The
                // twenty-dimension left padding uses up the extra width, so the image keeps the
                // eighty width and gains a gap before it.
                int width = (int) getResources().getDimension(R.dimen.dp_eighty);
                int height = (int) getResources().getDimension(R.dimen.dp_eighty);
                LayoutParams params = new RelativeLayout.LayoutParams(width + (int) getResources().getDimension(R.dimen.dp_twenty), height);
                v.setLayoutParams(params);
                v.setPadding((int) getResources().getDimension(R.dimen.dp_twenty), 0, 0, 0);
                layout_img.addView(v);
            }
        }
    }

    /**
     * Expects a JSON array of objects carrying faultId and faultName. A missing id becomes 0 and a
     * missing name becomes "". For example, [{"faultId":5,"faultName":"A"}] yields one model with
     * id 5 and content "A". Returns null for empty input or an unparsable array. A bad element
     * stops the loop and returns the models read so far.
     */
    private ArrayList<HomeCommDescModel> getModelsForJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString))
            return null;

        JSONArray jsonArray;
        ArrayList<HomeCommDescModel> modelsList = null;

        try {
            jsonArray = new JSONArray(jsonString);
            if (null == jsonArray)
                return null;
            modelsList = new ArrayList<HomeCommDescModel>();
            for (int i = 0; i < jsonArray.length(); i++) {
                HomeCommDescModel model = new HomeCommDescModel();
                JSONObject faultJsonObject = jsonArray.getJSONObject(i);
                int faultId = faultJsonObject.optInt("faultId");
                String faultName = faultJsonObject.optString("faultName");
                model.setContent(faultName);
                model.setId(faultId);
                modelsList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelsList;
    }

    /**
     * Keeps the new recording path. The toast is shown only when recording stopped because the
     * time limit was reached.
     */
    @Override
    public void recordingSuccess(String Mp3FilePaht, boolean exceedLimitTime) {
        if (exceedLimitTime)
            showToast("录制已完成！");
        HomeDescriptionActivity.this.filePath = Mp3FilePaht;
    }

    @Override
    public void deleteSuccess() {
        // With the path cleared, submit again needs text.
        HomeDescriptionActivity.this.filePath = "";
    }

    @Override
    public void recordingCancel() {
        showToast("录制已取消，请重新录制！");
    }

    @Override
    public void recordingError(boolean isTooShort) {
        if (isTooShort) {
            showToast("录制时间过短，请重新录制！");
            recordView.setAudioRecordTip("计时1分钟", Color.BLACK);
        } else {
            showToast("录制音频失败，请重新录制！");
            recordView.setAudioRecordTip("计时1分钟", Color.BLACK);
        }
    }

    /**
     * Called by the adapter when grid item index changes state. The fault name plus a full-width
     * comma is appended to or removed from the text, and the id is added to or removed from
     * faultIdStr.
     */
    @Override
    public void setSelectedPosition(int index, boolean isSelected) {
        String string = desc_edit.getText().toString();
        String desc = faultList.get(index).getContent() + "，";
        if (faultList != null && faultList.size() > 0) {
            if (!isSelected) {
                // Wraps the list in separators so every id is matched whole, then strips the edge
                // separators. For example, deselecting 7 from "3，7，9" gives "，3，7，9，", then
                // "，3，9，", then "3，9".
                faultIdStr = ("，" + faultIdStr + "，").replace("，" + faultList.get(index).getId() + "，", "，").replaceAll("^，|，$", "");
            } else if (TextUtils.isEmpty(faultIdStr)) {
                faultIdStr = faultList.get(index).getId() + "";
            } else {
                faultIdStr += "，" + faultList.get(index).getId();
            }
        }
        if (isSelected) {
            string += desc;
        } else {
            // String.replace removes every occurrence of the name and comma, not just the first.
            string = string.replace(desc, "");
        }
        // setText runs textWatcher. On deselection the shorter text makes it recheck which fault
        // names are still present.
        desc_edit.setText(string);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @OnClick(value = { R.id.cng_head_right_bt, R.id.cng_head_left_imgbt, R.id.home_desc_submit, R.id.home_desc_upload_add })
    @Override
    public void onClick(View v) {
        if (NetWorkUtils.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.cng_head_right_bt:
                startActivity(HomeWebViewActivity.class, new String[] { "title", "msg_Content", "entry_type" }, new String[] { "自排故障", "", "" });
                break;
            case R.id.cng_head_left_imgbt:
                // Playback always stops. An active recording needs confirmation in showRecording
                // before the activity closes.
                recordView.stopPlayingAudio();
                if (recordView.isRecording()) {
                    showRecording();
                    return;
                }
                finish();
                break;
            case R.id.home_desc_upload_add:
                // The chooser opens only while fewer than three images are attached. The chosen
                // picture comes back through onActivityResult.
                if (null == imgPathList || imgPathList.size() < 3) {
                    final Dialog dialog = new Dialog(this, R.style.dialog_default);
                    LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_img_camera_or_phone, null);
                    dialogView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
                    dialogView.findViewById(R.id.dialog_select_camera).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HeadImageUtil.openCameraImage(HomeDescriptionActivity.this);
                            dialog.dismiss();
                        }
                    });
                    dialogView.findViewById(R.id.dialog_select_phone).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HeadImageUtil.openLocalImage(HomeDescriptionActivity.this);
                            dialog.dismiss();
                        }
                    });
                    // The chooser is a full-width dialog anchored at the bottom of the window.
                    // Either option dismisses it right after launching.
                    dialog.setContentView(dialogView);
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    dialog.show();
                }
                break;
            case R.id.home_desc_submit:
                String desc_text = desc_edit.getText().toString();
                // Submits when there is text or a recording. Otherwise only the toast is shown and
                // the activity stays open.
                if (!TextUtils.isEmpty(desc_text) || !TextUtils.isEmpty(filePath)) {
                    // The local event shadows the field, so the incoming event is left unchanged.
                    HomeConditionEvent event = new HomeConditionEvent();
                    event.setDescMp3Path(filePath);
                    event.setDescText(desc_edit.getText().toString());
                    if (businessType == android.R.raw.nodomain) {
                        // The selection list and faultIdStr are attached only when the fault grid
                        // was built, that is, when the request returned data.
                        if (null != mAdapter) {
                            event.setTypeList(mAdapter.getDescSelectList());
                            event.setList_id(faultIdStr);
                        }

                        event.setOpenGasInSubType(android.R.raw.nodomain);
                    } else {
                        event.setOpenGasInSubType(1118465);
                        event.setDescImgPaths(imgPathList);
                    }
                    // The event goes to EventBus subscribers before the activity closes.
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    showToast("请描述您的故障问题，以便我们为您服务！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Choosing yes stops the recording and then finishes. Choosing no only closes the dialog, so
     * recording continues.
     */
    private void showRecording() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.showYesOrNoDialog("正在录音，是否离开？", "提示", "是", "否", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                recordView.stopRecordAudio();
                finish();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the first back press like the header back button and always consumes it.
        // Repeated events from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            recordView.stopPlayingAudio();
            if (recordView.isRecording()) {
                showRecording();
                return true;
            } else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * originStrLength carries the length from beforeTextChanged to onTextChanged, so each edit can
     * tell whether the text got shorter.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int originStrLength = 0;

        @Override
        public void onTextChanged(CharSequence str, int start, int before, int count) {
            // For example, going from 12 to 8 characters gives 4. A null text counts as removing
            // everything.
            int changLegth = 0;
            if (null != str)
                changLegth = originStrLength - str.length();
            else
                changLegth = originStrLength;
            // text got shorter: deselect faults whose text was removed
            if (changLegth > 0) {
                if (faultList != null && faultList.size() > 0) {
                    String string = desc_edit.getText().toString();
                    // Every fault with a non-empty name that no longer appears anywhere in the
                    // text is set to unselected in the adapter.
                    for (int i = 0; i < faultList.size(); i++) {
                        String desc = faultList.get(i).getContent();
                        if (!TextUtils.isEmpty(desc)) {
                            if (!string.contains(desc)) {
                                mAdapter.setItemSelectedState(i, false);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence str, int start, int count, int after) {
            if (null != str)
                originStrLength = str.length();
        }

        @Override
        public void afterTextChanged(Editable edt) {
            // Past 100 characters, removes from one before the selection start to the selection
            // end, which is the character just typed. Typing the 101st character at the end
            // deletes index 100. With the cursor at the start, the text is cut to 100 characters.
            // setTextKeepState keeps the cursor where it was.
            int nSelStart = desc_edit.getSelectionStart();
            int nSelEnd = desc_edit.getSelectionEnd();
            boolean nOverMaxLength = edt.length() > MAX_LENGTH;
            if (nOverMaxLength) {
                if (nSelStart > 0)
                    edt.delete(nSelStart - 1, nSelEnd);
                else
                    edt.delete(MAX_LENGTH, edt.length());
                desc_edit.setTextKeepState(edt);
                showToast("输入的字符串长度超出范围！");
            } else {
                // The counter updates only while the text is within the limit.
                tv_count.setText(edt.length() + "/100");
            }
        }
    };

}

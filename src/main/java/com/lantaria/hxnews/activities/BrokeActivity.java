/*
 * Builds a form for filing a user news tip (title, content, phone verification code, optional
 * images and videos) and sends it to the server. It also loads the material categories into a tag
 * flow layout. A code request stores the server's code in mCodeText, and the release button
 * compares the typed code against that value. When media is selected, uploadFiles posts the files
 * first and its onFinish calls submitMaterial. On success, submitMaterial calls uploadimg to link
 * the saved file to the new material id; with no media, submitMaterial runs alone and shows the
 * success toast. Theme colour comes from SpUtil at start and from EventBus messages later, and
 * onDestroy unregisters and cancels this activity's tagged requests.
 */
package com.lantaria.hxnews.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantaria.hxnews.R;
import com.lantaria.hxnews.adapter.GridImageAdapter;
import com.lantaria.hxnews.adapter.GridVideoAdapter;
import com.lantaria.hxnews.adapter.StringTagAdapter;
import com.lantaria.hxnews.bean.CodeBean;
import com.lantaria.hxnews.bean.ColumnBean;
import com.lantaria.hxnews.bean.MaterialBean;
import com.lantaria.hxnews.bean.SeetingBean;
import com.lantaria.hxnews.entity.MaterialSort;
import com.lantaria.hxnews.utils.GsonTools;
import com.lantaria.hxnews.utils.MessageEventup;
import com.lantaria.hxnews.utils.SpUtil;
import com.lantaria.hxnews.utils.SystemBarTintManager;
import com.lantaria.hxnews.utils.ToastUtil;
import com.lantaria.hxnews.view.ContDownTextView;
import com.lantaria.hxnews.view.FullyGridLayoutManager;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhouyou.flexbox.interfaces.OnFlexboxSubscribeListener;
import zhouyou.flexbox.widget.TagFlowLayout;

/**
 * The activity keeps the whole form state in fields, so the network callbacks read values set by
 * earlier steps, not method arguments.
 */
public class BrokeActivity extends AppCompatActivity {

    private static final String TAG = "BrokeActivity";
    private SystemBarTintManager tintManager;
    private RelativeLayout mTit;
    private TextView text;
    private EditText mPhoneNumber, mContent, mTitle, uercode;
    /**
     * mPhone is set only when a code is requested and is later sent as both author and mobile, so
     * editing the phone field after requesting a code does not change what is submitted. mCodeText
     * stays null until the code request succeeds.
     */
    private String mPhone, mCodes, content, mBrokeTitle, column, mCodeText;
    private ContDownTextView mTiming;
    private CodeBean mCode;
    private TextView mBrokeButton;
    private StringTagAdapter mMyadapter;
    private ColumnBean mColumn;
    private List<String> sourceData;
    private List<String> selectItems;
    private List<MaterialSort.ResultData> resultDatas = new ArrayList<>();
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * These three are written by a successful file upload and read by uploadimg when the
     * attachment record is created.
     */
    private String saveUrl, NewfileName, contextPath;
    private SeetingBean mSet;
    private String mUserId;

    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    private GridVideoAdapter adaptervideo;
    private RecyclerView recyclerViewvideo;
    /**
     * Each list holds the current picks of one grid and is replaced wholesale by picker results or
     * onActivityResult.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>(), selectMediavideo = new ArrayList<>();;
    private FunctionOptions options, options2;
    //可以选择的图片数量
    private int maxSelectNum = 9;
    private int maxB = 0, compressW = 0, compressH = 0;;
    private boolean theme = false, selectImageType = false;
    private int themeStyle;
    private String imagepath,videopath;
    /**
     * Non-null only while the upload dialog is showing; the dismiss listener and
     * closeProgressDialog both reset it.
     */
    private ProgressDialog mDialog;
    /**
     * Last upload progress as a whole percent, 0 to 100.
     */
    private int pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broke);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onMoonEvent can recolour views only
        // while the activity exists.
        EventBus.getDefault().register(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //隐藏输入软键盘
        mPhoneNumber = (EditText) findViewById(R.id.brokephone);
        mContent = (EditText) findViewById(R.id.content);
        mTitle = (EditText) findViewById(R.id.titlebaoliao);
        uercode = (EditText) findViewById(R.id.brokecode);
        // The stored user id, or the empty string when none is saved, is sent with every
        // submission.
        mUserId = SpUtil.get(BrokeActivity.this, "mUserId", "").toString();
        mTit = (RelativeLayout) findViewById(R.id.tit);
        mBrokeButton = (TextView) findViewById(R.id.brokebutton_release);
        mTiming = (ContDownTextView) findViewById(R.id.brokegetCode);
        // The theme colour is stored as the decimal text of an int. An empty string falls to the
        // default colour branch; otherwise the parsed int tints the title bar, code button,
        // release button and, from KitKat on, the status bar.
        String mycolor = String.valueOf(SpUtil.get(BrokeActivity.this, "themecolor", ""));
        if (mycolor != null && mycolor.length() > 0) {
            int color = Integer.parseInt(mycolor);
            mTit.setBackgroundColor(color);
            mTiming.setBackgroundColor(color);
            mBrokeButton.setBackgroundColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4版本才可以
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintColor(color);
                tintManager.setStatusBarTintEnabled(true);
            }
        } else {
            mTit.setBackgroundColor(getResources().getColor(R.color.colorBackground));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4版本才可以
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintColor(getResources().getColor(R.color.colorBackground));
                tintManager.setStatusBarTintEnabled(true);
            }
        }
        //获取验证码
        mTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhone = mPhoneNumber.getText().toString().trim();
                // Any trimmed input of 11 or more characters passes; for example, a 10-digit entry
                // shows the toast and starts no countdown or request.
                if (mPhone.length() < 11) {
                    Toast.makeText(BrokeActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts before the request returns, so it runs even if the code
                    // request fails.
                    mTiming.startTime();
                    getCodes(mPhone);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler2);
        // 创建布局管理器
        FullyGridLayoutManager manager = new FullyGridLayoutManager(BrokeActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The image grid has four columns and a cap of maxSelectNum (9) items, matching the image
        // picker limit set in initop.
        adapter = new GridImageAdapter(BrokeActivity.this, onAddPicClickListener);
        adapter.setList(selectMedia);
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Opens a preview of the tapped image, with the full selection passed so the user
                // can page through it.
                PictureConfig.getInstance().externalPicturePreview(BrokeActivity.this, position, selectMedia);
            }
        });

        recyclerViewvideo = (RecyclerView) findViewById(R.id.recyclervideo);
        // 创建布局管理器
        FullyGridLayoutManager managervideo = new FullyGridLayoutManager(BrokeActivity.this, 4, GridLayoutManager.VERTICAL, false);
        recyclerViewvideo.setLayoutManager(managervideo);
        adaptervideo = new GridVideoAdapter(BrokeActivity.this, onAddvideoClickListener);
        adaptervideo.setList(selectMediavideo);
        // The video grid uses the same cap of 9, while the video picker options allow at most 3
        // per pick.
        adaptervideo.setSelectMax(maxSelectNum);
        recyclerViewvideo.setAdapter(adaptervideo);
        adaptervideo.setOnItemClickListener(new GridVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // 播放选中的视频
                if (selectMediavideo.size() > 0) {
                    PictureConfig.getInstance().externalPictureVideo(BrokeActivity.this, selectMediavideo.get(position).getPath());
                }
            }
        });

        // Categories load asynchronously; picker options are built next, and they are only used
        // when a grid's add button is tapped.
        getMaterialSort();
        initop();
    }

    /**
     * Builds two picker configurations: options for images (multi-select up to 9, compression on,
     * camera shown, no crop, no GIFs) and options2 for videos.
     */
    private void initop() {
        options = new FunctionOptions.Builder()
                .setType(FunctionOptions.TYPE_IMAGE)//设置 图片视频类型：图片
                .setCropMode(0)
                .setCompress(true)//  设置是否压缩
                .setEnablePixelCompress(true)//是否启用像素压缩
                .setEnableQualityCompress(true)//是否启质量压缩
                .setMaxSelectNum(maxSelectNum)// 可选择图片的数量
                .setMinSelectNum(0)//   最小选择数量
                .setSelectMode(FunctionOptions.MODE_MULTIPLE)// 多选
                .setShowCamera(true)//显示拍照按钮
                .setEnablePreview(true)//是否打开预览选项
                .setEnableCrop(false)//是否打开剪切选项
                .setCircularCut(false)//是否显示圆形裁剪
                .setPreviewVideo(true)//是否可预览视频
                .setCheckedBoxDrawable(0)// 设置选择按钮图标
                .setGif(false)//  是否显示gif图片
                .setMaxB(200)//压缩到多少
                .setImmersive(false)// 是否改变状态栏字体颜色(黑白切换)
                .setNumComplete(false)
                .setClickVideo(false)// 是否可点击视频
                .create();

        // Video picker: multi-select up to 3, camera shown, with the same compression and preview
        // settings as images.
        options2 = new FunctionOptions.Builder()
                .setType(FunctionOptions.TYPE_VIDEO)//设置 图片视频类型：视频
                .setCropMode(0)
                .setCompress(true)//  设置是否压缩
                .setEnablePixelCompress(true)//是否启用像素压缩
                .setEnableQualityCompress(true)//是否启质量压缩
                .setMaxSelectNum(3)// 可选择视频的数量
                .setMinSelectNum(0)//   最小选择数量
                .setSelectMode(FunctionOptions.MODE_MULTIPLE)// 多选
                .setVideoS(0L)//选择视频时长
                .setShowCamera(true)//显示拍照按钮
                .setEnablePreview(true)//是否打开预览选项
                .setEnableCrop(false)//是否打开剪切选项
                .setCircularCut(false)//是否显示圆形裁剪
                .setPreviewVideo(true)//是否可预览视频
                .setCheckedBoxDrawable(0)// 设置选择按钮图标
                .setGif(false)//  是否显示gif图片
                .setMaxB(200)//压缩到多少
                .setImmersive(false)// 是否改变状态栏字体颜色(黑白切换)
                .setNumComplete(false)
                .setClickVideo(false)// 是否可点击视频
                .create();
    }

    /**
     * Fetches the category list ordered by serialNumber and shows each category name as a tag in
     * the flow layout once the response arrives.
     */
    private void getMaterialSort() {
        OkGo.<String>get("http://api.newsapp.example:680/OMNIMEDIA_API/materialSort/getMaterialSorts.do")//
                .tag(this)//
                .params("orderStr", "ORDER BY serialNumber asc")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mColumn = GsonTools.changeGsonToBean(response.body(), ColumnBean.class);
                        sourceData = new ArrayList<>();
                        // Copies only each category's name, in server order, so tag positions line
                        // up with mColumn's data entries.
                        for (int i = 0; i < mColumn.getData().size(); i++) {
                            column = mColumn.getData().get(i).getName();
                            sourceData.add(column);
                        }
                        TagFlowLayout flowLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
                        // selectItems is passed as the initial selection; the subscribe listener
                        // below ignores selection changes.
                        mMyadapter = new StringTagAdapter(getApplicationContext(), sourceData, selectItems);
                        mMyadapter.setOnSubscribeListener(new OnFlexboxSubscribeListener<String>() {
                            @Override
                            public void onSubscribe(List<String> selectedItem) {
                            }
                        });
                        flowLayout.setAdapter(mMyadapter);
                    }
                });
    }

    /**
     * 主题更改获取刷新
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventup messageEvent) {
        // Only the colour-update message is handled, and it recolours the same three views that
        // onCreate tints.
        if (messageEvent.getMessage().equals("更新颜色")) {
            mTit.setBackgroundColor(messageEvent.getColor());
            mTiming.setBackgroundColor(messageEvent.getColor());
            mBrokeButton.setBackgroundColor(messageEvent.getColor());
        }
    }

    @OnClick(R.id.brokebutton_release)
    public void onViewClicked(View view) {
        // Only the release button is bound, so the default branch is a no-op.
        switch (view.getId()) {
            case R.id.brokebutton_release:
                mBrokeTitle = mTitle.getText().toString().trim();
                content = mContent.getText().toString().trim();
                String mCodes = uercode.getText().toString().trim();
                // Checks run in order: code present, code matches, title present, content present.
                // The first failure shows its toast and stops.
                if (TextUtils.isEmpty(mCodes)) {
                    Toast.makeText(BrokeActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(mCodes, mCodeText)) {
                    if (TextUtils.isEmpty(mBrokeTitle)) {
                        Toast.makeText(BrokeActivity.this, "请输入爆料标题", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(BrokeActivity.this, "请输入爆料内容", Toast.LENGTH_SHORT).show();
                        } else {
                            // 只有本次上传成功才有附件
                            saveUrl = null;
                            // && binds tighter than ||, so the upload runs when either the image
                            // list or the video list is non-empty.
                            if (selectMedia != null && selectMedia.size() > 0
                                    || selectMediavideo != null && selectMediavideo.size() > 0) {
                                uploadFiles();
                            } else {
                                submitMaterial();
                            }
                        }
                    }
                } else {
                    Toast.makeText(BrokeActivity.this, "验证码输入错误", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param mobile
     */
    private void getCodes(String mobile) {
        // Requests a verification code for the number and keeps the code from the response for the
        // local comparison in onViewClicked.
        OkGo.<String>get("http://www.culturecloud.example:8086/ZJWHYUN_EXT_API/identifyingCode/getCode.do")//
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)
                .params("mobile", mobile)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mCode = GsonTools.changeGsonToBean(response.body(), CodeBean.class);
                        // A later request overwrites the stored code, so only the most recently
                        // received code is accepted.
                        mCodeText = mCode.getData().getCode();
                    }
                });
    }

    /**
     * Creates the material record. The server returns its id, which is used to attach the uploaded
     * file when this round's upload set saveUrl.
     */
    private void submitMaterial() {
        OkGo.<String>get("http://api.newsapp.example:680/OMNIMEDIA_API/material/add.do")//
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)
                .params("title", mBrokeTitle + "")
                .params("content", content)
                .params("author", mPhone)
                .params("mobile", mPhone)
                .params("userId", mUserId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MaterialBean mMaterialBean = GsonTools.changeGsonToBean(response.body(), MaterialBean.class);
                        String materialId = mMaterialBean.getData();
                        // With attachments, the success toast is shown by uploadimg instead, so it
                        // appears only after the annex record is added.
                        if (saveUrl != null) {
                            uploadimg(materialId);
                        } else {
                            ToastUtil.show(getApplicationContext(), "爆料成功!", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Links the uploaded file to the material id, using the save URL, new file name and context
     * path stored by the upload callback.
     */
    private void uploadimg(String materialId) {
        OkGo.<String>get("http://api.newsapp.example:680/OMNIMEDIA_API/materialAnnex/add.do")//
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)
                .params("materialId", materialId + "")
                .params("contextPath", contextPath + "")
                .params("saveUrl", saveUrl)
                .params("newFileName", NewfileName)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ToastUtil.show(getApplicationContext(), "爆料成功!", Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Down events are still dispatched normally after the keyboard check, so taps on other
            // views keep working.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive. For an EditText at window position (20, 100) sized 300×50, the
            // box is x 20–320 and y 100–150: a touch at (50, 120) returns false, and one at (50,
            // 200) or exactly at x = 20 returns true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 文件上传
     */
    private void uploadFiles() {

        // Collects every selected image path and then every video path into one list and posts
        // them together as multipart "file" parameters with a fixed rootPath. A successful
        // response sets saveUrl, and onFinish uses it to continue to submitMaterial.
        String url = "http://203.0.113.10:8082/net/updateFile.do";//
        ArrayList<File> uplist = new ArrayList<>();
        if (selectMedia != null && selectMedia.size() > 0) {
            for (int i = 0; i < selectMedia.size(); i++) {
                uplist.add(new File(selectMedia.get(i).getPath()));
            }
        }
        if (selectMediavideo != null && selectMediavideo.size() > 0) {
            for (int i = 0; i < selectMediavideo.size(); i++) {
                uplist.add(new File(selectMediavideo.get(i).getPath()));
            }
        }

        // Nothing is posted when the list is empty, so neither the dialog nor submitMaterial runs
        // from here.
        if (uplist.size() > 0) {
            OkGo.<String>post(url)//
                    .tag(this)//
                    .cacheKey("cacheKey")//
                    .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)//
                    .params("rootPath", "/allWeb/omnimedia/user/photo")
                    .addFileParams("file", uplist)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            ToastUtil.show(getApplicationContext(), "上传完成", Toast.LENGTH_SHORT);
                            // Only the single saveUrl and new file name from the response are
                            // kept, and they describe whatever file entry the server returns in
                            // its data object.
                            mSet = GsonTools.changeGsonToBean(response.body(), SeetingBean.class);
                            // The "" prefix makes saveUrl non-null after any parsed response,
                            // which is what onFinish checks.
                            saveUrl = "" + mSet.getData().getSaveUrl();
                            NewfileName = "" + mSet.getData().getNewFileName();
                            // The context path is the same host the files were posted to.
                            contextPath = "http://203.0.113.10:8082";
                        }

                        @Override
                        public void onError(Response<String> response) {
                            ToastUtil.show(getApplicationContext(), "上传网络错误！", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            // pro still holds the last upload's percentage here, so a second
                            // upload's dialog may start at that value until the first progress
                            // callback.
                            showProgressDialog(pro);
                        }

                        @Override
                        public void onFinish() {
                            // The dialog closes first because closeProgressDialog calls cancelAll.
                            // Starting submitMaterial afterward keeps the new request out of that
                            // cancellation.
                            closeProgressDialog();
                            // 上传失败时不提交
                            if (saveUrl != null) {
                                // After an error, saveUrl is still null from the reset in
                                // onViewClicked, so no material is created.
                                submitMaterial();
                            }
                        }

                        @Override
                        public void uploadProgress(Progress progress) {
                            // Converts the fraction to a percent by truncation; for example, 0.379
                            // becomes 37.
                            pro = (int) (progress.fraction * 100);
                            if (mDialog != null) {
                                mDialog.setProgress(pro);
                            }
                        }
                    });
        }

    }

    /**
     * Creates and shows a horizontal 0–100 progress dialog only if none exists, so repeated calls
     * do not stack dialogs.
     */
    private void showProgressDialog(int pro) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDialog.setMessage("上传中,请稍后");
            mDialog.setIndeterminate(false);
            // Back can dismiss the dialog, and touching outside cannot; dismissal only clears
            // mDialog, and the upload keeps running.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setProgress(pro);
            // Clearing the field on dismiss lets uploadProgress and closeProgressDialog see that
            // no dialog is shown.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
            mDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was already dismissed, for example by the back key, so the
     * cancelAll below runs only while the dialog is up.
     */
    private void closeProgressDialog() {
        if (mDialog != null) {
            // Cancels every pending OkGo request in the app, not just the ones tagged by this
            // activity.
            OkGo.getInstance().cancelAll();
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 点击回调
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {

            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");
            // imagepath records the first item's compressed path when compression produced one,
            // otherwise its original path.
            LocalMedia media = resultList.get(0);
            if (media.isCompressed()) {
                imagepath = media.getCompressPath();
            } else {
                imagepath = media.getPath();
            }
            if (selectMedia != null) {
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            // The single-item result is appended to the current selection instead of replacing it.
            selectMedia.add(media);
            adapter.setList(selectMedia);
            adapter.notifyDataSetChanged();
        }

    };


    /**
     * Handles the image grid's add tile (type 0, opens the image picker) and delete tile (type 1,
     * removes the item at position).
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type) {
                case 0://点击➕号
                    PictureConfig.getInstance().init(options).openPhoto(BrokeActivity.this, resultCallback);// 自定义拍照
                    break;
                case 1:
                    //删除图片
                    selectMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Video grid actions: type 1 removes the video at position, and type 2 opens the video picker
     * and routes results to resultvideoCallback.
     */
    private GridVideoAdapter.onAddPicClickListener onAddvideoClickListener = new GridVideoAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type) {
                case 0:
                    PictureConfig.getInstance().init(options2).openPhoto(BrokeActivity.this, resultCallback);// 自定义拍照
                    break;
                case 1:
                    // 删除视频
                    selectMediavideo.remove(position);
                    adaptervideo.notifyItemRemoved(position);
                    break;
                case 2:
                    // 选择视频
                    PictureConfig.getInstance().init(options2).openPhoto(BrokeActivity.this, resultvideoCallback);// 自定义选择视频并可拍照

                    break;
                default:
                    break;
            }

        }

    };
    /**
     * Mirrors resultCallback for the video grid: a list result replaces selectMediavideo and sets
     * videopath from its first item, and a single result is appended.
     */
    private PictureConfig.OnSelectResultCallback resultvideoCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {

            selectMediavideo = resultList;
            LocalMedia media = resultList.get(0);
            if (media.isCompressed()) {
                videopath = media.getCompressPath();
            } else {
                videopath = media.getPath();
            }
            if (selectMediavideo != null) {
                adaptervideo.setList(selectMediavideo);
                adaptervideo.notifyDataSetChanged();
            }

        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            selectMediavideo.add(media);
            adaptervideo.setList(selectMediavideo);
            adaptervideo.notifyDataSetChanged();
        }
    };


    /**
     * Accepts a selection list returned through an activity result and shows it in the image grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 6 is handled; the list comes from the "select_result"
        // extra.
        if (resultCode == RESULT_OK && requestCode == 6) {
            if (data != null) {
                selectMedia = (List<LocalMedia>) data.getSerializableExtra("select_result");
                if (selectMedia != null) {
                    adapter.setList(selectMedia);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns true for null, "" or the text "null" in any letter case; for example, "NULL" gives
     * true and " null" gives false.
     */
    public boolean isNull(String s) {
        if (s == null || s.equals("") || s.equalsIgnoreCase("null")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OkGo.getInstance().cancelTag(this);
    }

}

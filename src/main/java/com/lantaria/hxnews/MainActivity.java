/*
 * Runs the app's main screen: a ViewPager of four fragments kept in step with a RadioGroup tab
 * bar, tinted with a theme colour saved in preferences or pushed later over EventBus. onCreate
 * fixes the order of setup: views and theme first, then the fragment list, push registration, the
 * background service, the adapter and the listeners. On Wi-Fi it asks the server for the newest
 * version, shows a notice dialog, downloads the APK with a progress dialog and installs it only if
 * its package name and signatures match the installed app. The back key needs two presses within
 * two seconds to finish the activity.
 */
package com.lantaria.hxnews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lantaria.hxnews.adapter.MainFragmentPageAdapter;
import com.lantaria.hxnews.bean.Versionbean;
import com.lantaria.hxnews.entity.Channel;
import com.lantaria.hxnews.entity.News;
import com.lantaria.hxnews.fragment.ArticleFragment;
import com.lantaria.hxnews.fragment.ForumFragment;
import com.lantaria.hxnews.fragment.MyFragment;
import com.lantaria.hxnews.fragment.VideoFragment;
import com.lantaria.hxnews.progressbar.NumberProgressBar;
import com.lantaria.hxnews.service.NewsService;
import com.lantaria.hxnews.utils.API;
import com.lantaria.hxnews.utils.GsonTools;
import com.lantaria.hxnews.utils.MessageEventup;
import com.lantaria.hxnews.utils.NetUtils;
import com.lantaria.hxnews.utils.QueryUtil;
import com.lantaria.hxnews.utils.SpUtil;
import com.lantaria.hxnews.utils.SystemBarTintManager;
import com.lantaria.hxnews.view.TipsToast;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.maning.updatelibrary.InstallUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity {
    private ViewPager main_viewPager;
    /**
     * Page order is article, video, forum, then the user's own page; index i here must match
     * RadioGroup child i, because setListener maps positions to children by index.
     */
    private List<Fragment> fragemnts = new ArrayList<>();
    private MainFragmentPageAdapter adapter;
    private RadioGroup rgp;
    private SystemBarTintManager tintManager;
    private TipsToast tipsToast;
    /**
     * Time of the last back press that showed the exit tip; starting at 0 makes the first press
     * always show the tip.
     */
    private long exitTime = 0;
    private static String TAG = "MainActivity";
    private Versionbean mVersionBean;
    private int myVersioncode;
    private AlertDialog dialog;
    /**
     * Set by the download dialog's cancel button and never cleared, so once set, later completed
     * downloads are not installed.
     */
    private boolean isCancel;
    private String DownLoadUrl;
    private static final int DOWNLOAD_IMG = 1;
    private static final int STOP_DOWNLOAD_IMG = 2;
    private NumberProgressBar bnp;
    private int curProgress;
    private TextView tv_progress;
    private AlertDialog dialog1;
    private String APK_NAME;
    private ProgressBar progressBar;
    private RadioButton rb1, rb2, rb3, rb4;
    private List mcolorList;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy; onMoonEvent receives the theme colour
        // messages.
        EventBus.getDefault().register(this);//EventBus刷新主题色消息
        initView();
        initData();
        initJpush();
        startService(new Intent(this, NewsService.class));
        // Runs after initData so the adapter gets the filled fragment list, and before the
        // first-run jump below so page 3 exists.
        setAdapter();
        setListener();
        // On the first launch the stored flag is not "1", so the pager opens the user page at
        // index 3 without animation and the flag is saved; later launches stay on page 0.
        if (!String.valueOf(SpUtil.get(this, "isFirst", "")).equals("1")) {
            main_viewPager.setCurrentItem(3, false);
            SpUtil.put(this, "isFirst", "1");
        }
        // The update check runs only on Wi-Fi; a mobile or other working connection does nothing,
        // and no connection only shows a toast.
        if (NetUtils.isWiFi(this)) {
            checkMyAppUpdate();
        } else if (NetUtils.isMobile(this) || NetUtils.isNetworkAvailable(this)) {
        } else {
            Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkMyAppUpdate() {
        //获取服务器上的最新版本信息
        String URL = "http://news-server.example:6088/HX_API/appVersion/getAppVersions.do";
        // The query sorts by versionCode descending with limit 0,1, so the reply holds at most the
        // newest version for this unit; the tag lets onDestroy cancel the request.
        OkGo.<String>post(URL)
                .tag(this)
                .params("sql", "SELECT * FROM appVersion", new boolean[0])
                .params("orderStr", " order by versionCode DESC limit 0,1", new boolean[0])
                .params("whereStr", " where unitId = '" + API.unitId + "' and versionCode > 1", new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //解析JSON数据
                        mVersionBean = GsonTools.changeGsonToBean(response.body(), Versionbean.class);
                        Log.e("VersionInfo", "" + response.body());
                        // An empty or missing data list means there is nothing newer to offer, so
                        // no dialog is shown.
                        if (mVersionBean.getData() != null && mVersionBean.getData().size() > 0) {
                            int VersionCode = mVersionBean.getData().get(0).getVersionCode();
                            try {
                                PackageInfo pkgInfo = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
                                // If this lookup throws, myVersioncode keeps its old value (0 on
                                // the first check), so any positive server versionCode would open
                                // the dialog.
                                myVersioncode = pkgInfo.versionCode;
                            } catch (Exception e) {
                                Log.e("VersionInfo", "Exception", e);
                            }
                            // Example: server code 12 against installed 11 opens the notice; 11
                            // against 11 does nothing.
                            if (VersionCode > myVersioncode) {
                                showNoticeDialog(mVersionBean);
                            }
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

    private void showNoticeDialog(Versionbean mVersionBean) {
        // Kept in a field so the download button's listener can read it later.
        DownLoadUrl = mVersionBean.getData().get(0).getUrl();
        String notice = mVersionBean.getData().get(0).getVersionInfo();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        dialog1 = builder.create();
        // The window is resized and its content set only after show(); the width is 80% of the
        // display, for example 864 px on a 1080 px wide screen.
        dialog1.show();
        Window window = dialog1.getWindow();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(wl);
        View view = View.inflate(this, R.layout.hx_item_window, null);
        TextView version = (TextView) view.findViewById(R.id.newversion);
        version.setText("最新版本：" + mVersionBean.getData().get(0).getVersionName());
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tvDownload = (TextView) view.findViewById(R.id.tv_download);
        content.setText(notice);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the notice without downloading; the check runs again on the next Wi-Fi
                // launch.
                dialog1.dismiss();
            }
        });
        //下载更新
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog must exist before downloadApp, because its callbacks write
                // to bnp and dismiss dialog.
                dialog1.dismiss();
                showDownloadDialog();//打开进度条对话框
                downloadApp(DownLoadUrl);//开始下载
            }
        });
        // Replaces the dialog's whole content with the inflated layout, which has its own cancel
        // and download buttons.
        window.setContentView(view);
    }

    private void showDownloadDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.hx_item_progressbar, null);
        bnp = (NumberProgressBar) view.findViewById(R.id.numberbar1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("软件版本更新");
        builder.setView(view);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismissing the dialog does not stop InstallUtils; the flag only makes onComplete
                // skip the install.
                isCancel = true;
            }
        });
        // With cancel disabled, the negative button is the only way to close the progress dialog.
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    private void downloadApp(String downLoadUrl) {
        // Name of the downloaded file that InstallUtils saves and later installs.
        APK_NAME = "update";
        new InstallUtils(MainActivity.this, downLoadUrl, APK_NAME, new InstallUtils.DownloadCallBack() {
            @Override
            public void onStart() {
                // Resets the bar for each new download.
                bnp.setProgress(0);
            }

            @Override
            public void onComplete(String path) {
                // After a cancel the file may still finish downloading, but it is neither checked
                // nor installed.
                if (!isCancel) {
                    bnp.setProgress(100);
                    dialog.dismiss();
                    // The install is offered only for an APK that passes the package and signature
                    // match; otherwise it returns quietly and the file is left as it is.
                    if (!hasSameSigner(path)) {
                        return;
                    }
                    // The FileProvider authority is the package name plus ".fileProvider", for
                    // example com.lantaria.hxnews.fileProvider.
                    InstallUtils.installAPK(MainActivity.this, path, getPackageName() + ".fileProvider", new InstallUtils.InstallCallBack() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(MainActivity.this, "正在安装程序", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFail(Exception e) {
                        }
                    });
                }
            }

            @Override
            public void onLoading(long total, long current) {
                // Converts bytes to percent, for example 512 of 2048 gives 512*100/2048 = 25; the
                // long multiply comes before the divide so the fraction is not truncated to 0.
                bnp.setProgress((int) (current * 100 / total));
            }

            @Override
            public void onFail(Exception e) {
                dialog.dismiss();
                Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }).downloadAPK();
    }

    /**
     * Returns true only when the archive can be parsed, names this same package, carries at least
     * one signature, and its signature array equals the installed app's in order; any exception
     * gives false.
     */
    private boolean hasSameSigner(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares Signature objects element by element, so a different number
            // or order of signatures counts as a mismatch.
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            return false;
        }
    }

    private void initColor() {
        mcolorList = new ArrayList<>();
        mcolorList.add(R.mipmap.pup1);
        mcolorList.add(R.mipmap.pup2);
        mcolorList.add(R.mipmap.pup3);
        mcolorList.add(R.mipmap.pup4);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventup messageEvent) {
        // Only the "更新颜色" message is handled; other messages are ignored.
        if (messageEvent.getMessage().equals("更新颜色")) {
            int grey = getResources().getColor(R.color.color_b0b8b2);
            // States are matched in order and the first match wins: unchecked gives grey, checked
            // gives the event colour, and the empty set is the fallback grey.
            int[] colors = new int[]{grey, messageEvent.getColor(), grey};
            int[][] states = new int[3][];
            states[0] = new int[]{-android.R.attr.state_checked};
            states[1] = new int[]{android.R.attr.state_checked};
            states[2] = new int[]{};
            ColorStateList colorStateList = new ColorStateList(states, colors);
            rb1.setTextColor(colorStateList);
            rb2.setTextColor(colorStateList);
            rb3.setTextColor(colorStateList);
            rb4.setTextColor(colorStateList);
            // Also retints the status bar so it matches the checked tab text.
            tintManager.setStatusBarTintColor(messageEvent.getColor());

            // 图片tab颜色的设置
            StateListDrawable drawable = new StateListDrawable();
            // Each tab's icon switches between a mipmap when checked and its normal drawable when
            // unchecked; the mipmaps go in reverse order from rb1 to rb4, and tabs 3 and 4 share
            // the same unchecked drawable.
            Drawable checked = getResources().getDrawable(R.mipmap.pup4);
            Drawable unchecked = getResources().getDrawable(R.drawable.biz_navigation_tab_news);
            drawable.addState(new int[]{android.R.attr.state_checked}, checked);
            drawable.addState(new int[]{-android.R.attr.state_checked}, unchecked);
            rb1.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

            StateListDrawable drawable2 = new StateListDrawable();
            Drawable checked2 = getResources().getDrawable(R.mipmap.pup3);
            Drawable unchecked2 = getResources().getDrawable(R.drawable.biz_navigation_tab_va);
            drawable2.addState(new int[]{android.R.attr.state_checked}, checked2);
            drawable2.addState(new int[]{-android.R.attr.state_checked}, unchecked2);
            rb2.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);

            StateListDrawable drawable3 = new StateListDrawable();
            Drawable checked3 = getResources().getDrawable(R.mipmap.pup2);
            Drawable unchecked3 = getResources().getDrawable(R.drawable.biz_navigation_tab_topic);
            drawable3.addState(new int[]{android.R.attr.state_checked}, checked3);
            drawable3.addState(new int[]{-android.R.attr.state_checked}, unchecked3);
            rb3.setCompoundDrawablesWithIntrinsicBounds(null, drawable3, null, null);

            StateListDrawable drawable4 = new StateListDrawable();
            Drawable checked4 = getResources().getDrawable(R.mipmap.pup1);
            Drawable unchecked4 = getResources().getDrawable(R.drawable.biz_navigation_tab_topic);
            drawable4.addState(new int[]{android.R.attr.state_checked}, checked4);
            drawable4.addState(new int[]{-android.R.attr.state_checked}, unchecked4);
            rb4.setCompoundDrawablesWithIntrinsicBounds(null, drawable4, null, null);
        }
    }

    /**
     * Used when no theme colour is saved; turns on translucent system bars and tints the status
     * bar with the default background colour.
     */
    private void initWindow() {
        //步骤一：用于透明状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //步骤二:用于设置状态栏显示颜色
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.colorBackground));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private void initView() {
        main_viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // A limit of 4 covers the other three pages, so all four fragments stay alive when the
        // user switches tabs.
        main_viewPager.setOffscreenPageLimit(4);
        rgp = (RadioGroup) findViewById(R.id.main_rgp);
        rb1 = (RadioButton) rgp.findViewById(R.id.rb1);
        rb2 = (RadioButton) rgp.findViewById(R.id.rb2);
        rb3 = (RadioButton) rgp.findViewById(R.id.rb3);
        rb4 = (RadioButton) rgp.findViewById(R.id.rb4);
        // Checks the first tab to match the pager's default page 0.
        rb1.setChecked(true);
        // The theme colour is saved as the decimal string of an ARGB int, negative for opaque
        // colours, so Integer.parseInt gets it back; an empty value falls back to initWindow.
        String mycolor = String.valueOf(SpUtil.get(this, "themecolor", ""));
        if (mycolor != null && mycolor.length() > 0) {
            int color = Integer.parseInt(mycolor);
            int grey = getResources().getColor(R.color.color_b0b8b2);
            int[] colors = new int[]{grey, color, grey};
            int[][] states = new int[3][];
            states[0] = new int[]{-android.R.attr.state_checked};
            states[1] = new int[]{android.R.attr.state_checked};
            states[2] = new int[]{};
            ColorStateList colorStateList = new ColorStateList(states, colors);
            rb1.setTextColor(colorStateList);
            rb2.setTextColor(colorStateList);
            rb3.setTextColor(colorStateList);
            rb4.setTextColor(colorStateList);

            //步骤一：用于透明状态栏和导航栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //透明导航栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                //步骤二:用于设置状态栏显示颜色
                tintManager = new SystemBarTintManager(this);
                // Tints the status bar with the saved theme colour instead of the default one.
                tintManager.setStatusBarTintColor(color);//设置状态栏颜色
                tintManager.setStatusBarTintEnabled(true);
            }
        }else {
            // No saved theme, so the tab texts keep their layout colours and only the default
            // status bar tint is applied.
            initWindow();
        }
    }

    private void initData() {
        ArticleFragment airticle_fragemnt = new ArticleFragment();
        ForumFragment forum_Fragment = new ForumFragment();
        VideoFragment video_Fragment = new VideoFragment();
        MyFragment myfragment = new MyFragment();
        fragemnts.add(airticle_fragemnt);
        fragemnts.add(video_Fragment);
        fragemnts.add(forum_Fragment);
        fragemnts.add(myfragment);
    }

    private void setAdapter() {
        adapter = new MainFragmentPageAdapter(getSupportFragmentManager(), fragemnts);
        main_viewPager.setAdapter(adapter);
    }

    private void setListener() {
        main_viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Assumes every RadioGroup child is a RadioButton in page order; checking it
                // triggers onCheckedChanged, which sets the pager to the page already shown.
                RadioButton rb = (RadioButton) rgp.getChildAt(position);
                rb.setChecked(true);
            }
        });
        rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks for the checked button by child index rather than by checkedId, so tab
                // position i always selects page i.
                for (int index = 0; index < rgp.getChildCount(); index++) {
                    RadioButton rb = (RadioButton) rgp.getChildAt(index);
                    if (rb.isChecked()) {
                        main_viewPager.setCurrentItem(index, false);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t=10000 ms shows the tip and stores the time; another at 11500
            // ms (1500 ≤ 2000) finishes; one at 12500 ms would show the tip again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showTips(R.drawable.tips_smile, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consumes the back key, so the default back action never runs from here.
            return true;
        }
        // All other keys, and back key events that are not ACTION_DOWN, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 不调用父类方法，不保存任何状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void showTips(int icon, String str) {
        // One TipsToast is reused; it is cancelled before being shown again only below Ice Cream
        // Sandwich.
        if (tipsToast != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                tipsToast.cancel();
            }
        } else {
            // Built with the application's base context rather than the activity.
            tipsToast = TipsToast.makeText(getApplication().getBaseContext(),
                    str, Toast.LENGTH_SHORT);
        }
        tipsToast.show();
        // Icon and text are set on each call, so a reused toast shows the current message.
        tipsToast.setIcon(icon);
        tipsToast.setText(str);
    }

    private void initJpush() {
        JPushInterface.setDebugMode(true);
        // Push setup runs once per onCreate; the device is tagged so pushes sent to this tag reach
        // it.
        JPushInterface.init(this);
        Set<String> tags = new HashSet<>();
        tags.add("汇学新闻");
        JPushInterface.setTags(this, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }

    private void queryTest() {
        QueryUtil queryUtil = new QueryUtil(this);
        Log.i(TAG, "频道数量：" + queryUtil.getIndexChannels().toString());
        List<Channel> channles = queryUtil.getIndexChannels();
        for (Channel channel : channles) {
            Log.i(TAG, "id=" + channel.getId() + "=====name=" + channel.getName());
        }
        Log.i(TAG, "文章：" + queryUtil.getNews("a821015b0ed74b619ec095a10ab7c545", 1).toString());
        List<News> newss = queryUtil.getNews("a821015b0ed74b619ec095a10ab7c545", 1);
        for (News news : newss) {
            Log.i(TAG, "id=" + news.getId() + "=====name=" + news.getTitle() + "===author=" + news.getAuthor() + "==== appearDate =" + news.getAppearDate());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and still send
        // it theme events.
        EventBus.getDefault().unregister(this);
        // the update check must not open its dialog on a finished screen
        OkGo.getInstance().cancelTag(this);
    }
}

package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.activity.AboutUsAtivity;
import com.bradenia.jiting.jwzt.activity.AdverActivity;
import com.bradenia.jiting.jwzt.activity.FamousDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.RadioLivePlayFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.ShowWebView;
import com.bradenia.jiting.jwzt.activity.SignGuanggaoActivity;
import com.bradenia.jiting.jwzt.activity.SignH5Activity;
import com.bradenia.jiting.jwzt.activity.WelcomeActivity;
import com.bradenia.jiting.jwzt.activity.ZhuantiActivity;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.jsbright.WVJBWebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import radio.server.RadioServer;

/**
 * Web page screens and the calls a page's script makes through the bridge.
 */
public class WebTest extends AppTestBase {

    private static final String AD = "http://app.radio.example/bvradio_app/page/ad1.html";
    private static final String TOPIC = "http://app.radio.example/bvradio_app/page/topic.html";

    /**
     * Carries the url, title and img extras the page screens read; the title and picture are fixed
     * for every page.
     */
    private static Intent page(Class<?> screen, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url)
                .putExtra("title", "新春特别节目").putExtra("img", "ad1.jpg");
    }

    /** What a page's script sends through the bridge. */
    private static void fromPage(WebView web, String handler, String data) {
        ((WVJBWebViewClient.BridgeInterface) shadowOf(web).getJavascriptInterface(WVJBWebViewClient.INTERFACE_NAME))
                .onMessage("{\"handlerName\":\"" + handler + "\",\"data\":" + data + "}");
        waitFor(() -> true);
    }

    /** Taps the page's bridge link of a type: what its script then sends. */
    private static void follow(WebView web, String type) throws Exception {
        // Takes the HTML of the page the web view loaded last, so the link sent is the one the
        // server really serves.
        String shown = new String(fetch(shadowOf(web).getLastLoadedUrl()), "UTF-8");
        // (?s) lets .* span newlines. [^}]* means the argument cannot hold nested braces. For
        // example, "callHandler('toDealType',{ID:'7',type:'1'})" gives "{ID:'7',type:'1'}". With
        // no match, the whole page text is sent.
        fromPage(web, "toDealType", shown.replaceAll("(?s).*callHandler\\('toDealType',(\\{[^}]*type:'" + type + "'[^}]*\\})\\).*", "$1"));
    }

    /** Taps the page's channel link: the live player opens on that channel, and is ended as leaving it does. */
    private static void followsToItsChannel(WebView web) throws Exception {
        // Type 1 is the channel link.
        follow(web, "1");
        ActivityController<?> player = Robolectric.buildActivity(RadioLivePlayFromRecommendActivity.class, nextStarted()).setup();
        assertEquals("河北交通广播", ((TextView) player.get().findViewById(R.id.ftv_name)).getText().toString());
        player.destroy(); // answers it asked for, coming late, would rebuild its pages under the next test
    }

    /** The topic page the first picture of the 推荐 page's banner opens. */
    private static ZhuantiActivity topic() {
        View home = page(main(), 0);
        ViewGroup dots = home.findViewById(R.id.ll_point_group);
        waitFor(() -> dots.getChildCount() == 4); // one a picture of the server's banner
        ViewGroup banner = home.findViewById(R.id.vp_recommand);
        waitFor(() -> banner.getChildCount() > 0);
        // Only the picture view inside the first banner page takes the click.
        banner.getChildAt(0).findViewById(R.id.iv).performClick();
        return launch(nextStarted());
    }

    /** The ad's page, as a later start's ad opens it when tapped. */
    private static SignGuanggaoActivity ad() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        File cached = new File(Environment.getExternalStorageDirectory() + "/HB/images/guanggao.png.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), RadioServer.png("ad"));
        // A static field keeps its value across tests in the same JVM, so it is reset before each
        // ad start.
        WelcomeActivity.istoinguanggao = false;
        Robolectric.buildActivity(AdverActivity.class).setup();
        ((Activity) launch(nextStarted())).findViewById(R.id.adversimgbgs).performClick();
        return launch(nextStarted());
    }

    @Test
    public void theAdPagesHostLinkOpensAFilledHostPage() throws Exception {
        SignGuanggaoActivity ad = Robolectric.buildActivity(SignGuanggaoActivity.class, page(SignGuanggaoActivity.class, AD)).setup().get();
        // Type 5 is the host link.
        follow(ad.findViewById(R.id.webview), "5");
        FamousDetailFromRecommendActivity host = launch(nextStarted());
        waitFor(() -> ((TextView) host.findViewById(R.id.zhuchiren)).getText().toString().equals("李明"));
    }

    @Test
    public void theAdsChannelLinkPlaysThatChannel() throws Exception {
        followsToItsChannel(ad().findViewById(R.id.webview));
    }

    @Test
    public void theAdPageLoadsWithTheDeviceAndAFailureShowsTheReloadPanel() {
        SignGuanggaoActivity ad = Robolectric.buildActivity(SignGuanggaoActivity.class, page(SignGuanggaoActivity.class, AD)).setup().get();
        WebView web = ad.findViewById(R.id.webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The device id sits between the fixed prefix and suffix, so only the ends are compared.
        assertTrue(loaded, loaded.startsWith(AD + "?&IMEI=") && loaded.endsWith("&terminalType=android&version=1.0"));
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.rl_reload).getVisibility());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", AD);
        waitFor(() -> ad.findViewById(R.id.rl_reload).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPageOpenedOfflineLoadsWhenItsRetryPanelIsTapped() {
        // -1 counts as offline: the page must not load until the net type is set back and the
        // panel is tapped.
        FMApplication.setNetType(-1);
        SignH5Activity h5 = Robolectric.buildActivity(SignH5Activity.class, page(SignH5Activity.class, AD)).setup().get();
        WebView web = h5.findViewById(R.id.webview);
        assertNull(shadowOf(web).getLastLoadedUrl());
        FMApplication.setNetType(1);
        tapOnScreen(h5.findViewById(R.id.rl_reload));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(AD));
    }

    @Test
    public void thePagesHandlersOpenTheScreensTheirTypeNames() {
        SignGuanggaoActivity ad = Robolectric.buildActivity(SignGuanggaoActivity.class, page(SignGuanggaoActivity.class, AD)).setup().get();
        WebView web = ad.findViewById(R.id.webview);
        // Type 10 links are told apart by their address. One on the app's server opens
        // SignH5Activity and any other opens ShowWebView.
        fromPage(web, "toDealType", "{\"ID\":\"\",\"type\":\"10\",\"urls\":\"http://app.radio.example/bvradio_app/page/h5.html\"}");
        assertEquals(SignH5Activity.class.getName(), nextStarted().getComponent().getClassName());
        fromPage(web, "toDealType", "{\"ID\":\"\",\"type\":\"10\",\"urls\":\"http://weibo.com/jiting\"}");
        assertEquals(ShowWebView.class.getName(), nextStarted().getComponent().getClassName());
        // The page itself can ask for the reload panel, with no load error.
        fromPage(web, "ErrorFriend", "{}");
        assertEquals(View.VISIBLE, ad.findViewById(R.id.rl_reload).getVisibility());
    }

    @Test
    public void aTopicPageAndAnH5PageShowTheirUrl() throws Exception {
        ZhuantiActivity topic = topic();
        String loaded = shadowOf((WebView) topic.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(TOPIC + "?&IMEI="));
        assertTrue(new String(fetch(loaded), "UTF-8").contains("<h1>冀听春季专题</h1>"));
        share(topic);
        waitFor(() -> ShadowLog.getLogsForTag("umeng_share").stream().anyMatch(l -> l.msg.contains(" text=冀听春季专题 url=" + TOPIC + " image=http://app.radio.example/")));
        SignH5Activity h5 = Robolectric.buildActivity(SignH5Activity.class, page(SignH5Activity.class, AD)).setup().get();
        assertTrue(shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(AD));
    }

    @Test
    public void aTopicsChannelLinkPlaysThatChannel() throws Exception {
        followsToItsChannel(topic().findViewById(R.id.webview));
    }

    @Test
    public void aTopicsProgrammeLinkShowsItsEpisodesAfterAnEpisodeLinkOpenedAtItsEpisode() throws Exception {
        WebView web = topic().findViewById(R.id.webview);
        // Both links come from the same topic page. The episode link (type 4) is followed before
        // the programme link (type 3).
        follow(web, "4");
        Activity episode = launch(nextStarted());
        waitFor(() -> "早新闻：冀菜美食节".equals(((TextView) episode.findViewById(R.id.textView5_bofangmingcheng)).getText().toString()));
        follow(web, "3");
        ExpandableListView episodes = ((Activity) launch(nextStarted())).findViewById(R.id.expandableListView1);
        // The adapter is set once the episodes arrive, so it is null-checked before counting its
        // three groups.
        waitFor(() -> episodes.getExpandableListAdapter() != null && episodes.getExpandableListAdapter().getGroupCount() == 3);
    }

    /** Shares the page through the share popup's first platform. */
    private static void share(Activity page) {
        page.findViewById(R.id.iv_share).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        GridView platforms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_gridview);
        // The grid has no children until it is populated, so child 0 would be null for
        // performItemClick.
        shadowOf(platforms).populateItems();
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
    }

    @Test
    public void theRatingPageIsOneTheServerServes() throws Exception {
        AboutUsAtivity about = Robolectric.buildActivity(AboutUsAtivity.class).setup().get();
        // The rating link is clicked only once the screen's version field has been filled in.
        waitFor(() -> ReflectionHelpers.getField(about, "version") != null);
        about.findViewById(R.id.csav_comment).performClick();
        SignH5Activity rate = launch(nextStarted());
        String url = shadowOf((WebView) rate.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(new String(fetch(url), "UTF-8").contains("<h1>给冀听评分</h1>"));
    }

    @Test
    public void theStartsAdSharesItsPictureByItsAddress() throws Exception {
        share(ad());
        waitFor(() -> ShadowLog.getLogsForTag("umeng_share").stream().anyMatch(l -> l.msg.contains(" image=http://app.radio.example/")));
    }

    @Test
    public void aSignedInUsersShareReportsThePlatformAndEarnsTheShareCredit() {
        LoginResultBean user = new LoginResultBean();
        user.setUserID("u1");
        user.setPoint("10");
        ((FMApplication) RuntimeEnvironment.getApplication()).setLoginResultBean(user);
        CreditRuleBean rule = new CreditRuleBean();
        rule.setRuleId("9");
        rule.setAction("shareContent");
        rule.setDone("0");
        rule.setAlreadyDone(0);
        // Reward 5 on a start of 10 points gives the expected 15. It is earned once here, below
        // the limit of 3 with none done.
        rule.setMaxTime("3");
        rule.setRewardNum("5");
        rule.setRewardType("1");
        new CreditRuleDBuser(RuntimeEnvironment.getApplication()).add(rule);

        share(Robolectric.buildActivity(SignGuanggaoActivity.class, page(SignGuanggaoActivity.class, AD)).setup().get());
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("15", user.getPoint());
    }
}

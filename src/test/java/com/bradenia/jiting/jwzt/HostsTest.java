/*
 * Drives the host list (FamousActivity), the screens it opens and SearchActivity under Robolectric
 * against RadioServer, which AppTestBase starts once for the class and whose recorded requests
 * some tests inspect. Each test opens a screen through launch, acts on its views, and reads the
 * next screen from the application shadow's queue of started activities via nextStarted, often
 * launching that Intent in turn. Tests that need a signed-in user set a LoginResultBean on
 * FMApplication themselves; AppTestBase clears the request cache and database before each test.
 * Toast checks go through ShadowToast, so tests reset or match toasts to avoid older ones
 * counting.
 */
package com.bradenia.jiting.jwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.activity.CommunityActivity;
import com.bradenia.jiting.jwzt.activity.FamousActivity;
import com.bradenia.jiting.jwzt.activity.FamousDetailActivity;
import com.bradenia.jiting.jwzt.activity.FamousDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.FindProgramDetailListActivity;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.activity.PhotoActivity;
import com.bradenia.jiting.jwzt.activity.SearchActivity;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import radio.server.RadioServer;

public class HostsTest extends AppTestBase {

    /**
     * An explicit Intent with no extras, run through launch so the screen is created, started and
     * resumed as Android would.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if root has no
     * such view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The host cards of FamousActivity in list order (each card's id is its index). */
    private static List<String> hosts(FamousActivity a) {
        // Cards are spread over two columns; gathering both and sorting by id restores list order,
        // e.g. a left column holding ids 0 and 2 and a right one holding 1 gives 0,2,1, sorted to
        // 0,1,2.
        List<View> cards = new ArrayList<>();
        for (int id : new int[]{R.id.layout01, R.id.layout02}) {
            ViewGroup column = a.findViewById(id);
            for (int i = 0; i < column.getChildCount(); i++) {
                cards.add(column.getChildAt(i));
            }
        }
        // Subtracting ids cannot overflow here, as card ids are small list indexes.
        cards.sort((x, y) -> x.getId() - y.getId());
        List<String> names = new ArrayList<>();
        for (View c : cards) {
            names.add(text(c, R.id.tv_name));
        }
        return names;
    }

    private static FamousActivity famous() {
        FamousActivity a = open(FamousActivity.class);
        // Three is the full unfiltered first page; waitFor fails with an AssertionError after 30 s
        // if the list never fills.
        waitFor(() -> hosts(a).size() == 3);
        return a;
    }

    /** The screen the app opened next. */
    private static String next() {
        // getNextStartedActivity removes the Intent from the queue, so each call returns the next
        // screen opened and fails if none arrives within 30 s.
        return nextStarted().getComponent().getClassName();
    }

    /**
     * A freshly built row view is passed, with the position also used as the row id, so the list's
     * item listener fires without the list being laid out.
     */
    private static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void hostListShowsTheBannerAndThePagedHostsAndTheBannerOpensItsHost() {
        FamousActivity a = famous();
        assertEquals(Arrays.asList("李明", "王芳", "张伟"), hosts(a));
        // The list's first request: getUser for page 0 of 15, default order 0 and an empty
        // channelID as the last parameter.
        assertTrue(RadioServer.requests.stream().anyMatch(r -> r.contains("functionName=getUser")
                && r.contains("order=0") && r.contains("size=15") && r.contains("page=0") && r.endsWith("channelID=")));
        // One indicator dot per banner page, so two banners.
        waitFor(() -> ((LinearLayout) a.findViewById(R.id.ll_point_group)).getChildCount() == 2);

        ViewGroup pager = a.findViewById(R.id.vp);
        // The pager has children only once its pages are instantiated.
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.iv).performClick();
        Intent banner = nextStarted();
        assertEquals(FamousDetailFromRecommendActivity.class.getName(), banner.getComponent().getClassName());
        FamousDetailFromRecommendActivity d = launch(banner);
        // The detail loads asynchronously, so its name is waited for before the other fields are
        // read.
        waitFor(() -> text(d, R.id.zhuchiren).equals("李明"));
        assertEquals("新闻早班车", text(d, R.id.tv_weibo_zhuchijiemu));
        ListView programmes = d.findViewById(R.id.lv_community);
        waitFor(() -> programmes.getAdapter() != null && programmes.getAdapter().getCount() == 2);

        a.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), next());
    }

    @Test
    public void aChannelFiltersTheHostsAndFocusOrdersThem() {
        FamousActivity a = famous();
        a.findViewById(R.id.tv_frequence).performClick();
        // The channel picker is a popup window, found as the latest one the application shadow
        // saw.
        GridView channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv);
        assertEquals(12, channels.getAdapter().getCount());
        // Channel 3 narrows the list to one host and names the filter button; channel 0 then
        // brings back all three, so it acts as no filter.
        clickItem(channels, 3);
        waitFor(() -> hosts(a).equals(Arrays.asList("王芳")));
        assertEquals("音乐广播", text(a, R.id.tv_frequence));
        clickItem(channels, 0);
        waitFor(() -> hosts(a).size() == 3);

        // Focus toggles the order: the first click ranks 王芳 first, the second restores the default
        // order.
        a.findViewById(R.id.tv_focus).performClick();
        waitFor(() -> hosts(a).equals(Arrays.asList("王芳", "李明", "张伟")));
        a.findViewById(R.id.tv_focus).performClick();
        waitFor(() -> hosts(a).equals(Arrays.asList("李明", "王芳", "张伟")));
    }

    @Test
    public void aHostOpensItsPageWhosePhotosAndProgrammesOpen() {
        FamousActivity a = famous();
        ((ViewGroup) a.findViewById(R.id.layout01)).getChildAt(0).performClick();
        // The card's click starts the host's detail screen, launched here from its Intent.
        FamousDetailActivity d = launch(nextStarted());
        assertEquals("李明", text(d, R.id.zhuchiren));
        assertEquals("河北新闻广播", text(d, R.id.channame));
        assertEquals("双鱼座", text(d, R.id.tv_star));
        assertEquals("A", text(d, R.id.tv_type));

        GridView album = d.findViewById(R.id.gv_album);
        // Asserted without waiting, so the album is filled once launch returns.
        assertEquals(2, album.getAdapter().getCount());
        clickItem(album, 1);
        Intent photo = nextStarted();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        PhotoActivity p = launch(photo);
        // Position 1 is shown one-based against the album's two photos.
        assertEquals("2/2", text(p, R.id.tv_num));
        // The photo screen loads its image through the server's download request.
        waitFor(() -> RadioServer.requests.stream().anyMatch(r -> r.endsWith("downloadUrl=p201b.jpg")));

        ListView programmes = d.findViewById(R.id.lv_community);
        waitFor(() -> programmes.getAdapter() != null && programmes.getAdapter().getCount() == 2);
        // Row 0 opens the programme's episode list; row 1 below opens a community.
        clickItem(programmes, 0);
        Intent programme = nextStarted();
        assertEquals(FindProgramDetailListActivity.class.getName(), programme.getComponent().getClassName());
        Activity shown = launch(programme);
        // The episode list reaches the group count of two only after its own load, so it is waited
        // for.
        assertEquals("节目2", text(shown, R.id.tv_jiemuNum)); // Programs' column 新闻早班车, its episodes counted
        ExpandableListView episodes = shown.findViewById(R.id.expandableListView1);
        waitFor(() -> episodes.getExpandableListAdapter() != null && episodes.getExpandableListAdapter().getGroupCount() == 2);
        // d stays alive after later screens launch, so its list can still be clicked.
        clickItem(programmes, 1);
        Intent community = nextStarted();
        assertEquals(CommunityActivity.class.getName(), community.getComponent().getClassName());
        CommunityActivity c = launch(community);
        AdapterView<?> posts = c.findViewById(R.id.lv_interaction);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 0);
        assertEquals("交通广播听友会", text(c, R.id.tv_username));
    }

    @Test
    public void afterSigningInFromAHostsPageItsCommunityIsFollowed() {
        FamousActivity a = famous();
        ((ViewGroup) a.findViewById(R.id.layout01)).getChildAt(0).performClick();
        FamousDetailActivity d = launch(nextStarted());
        ListView programmes = d.findViewById(R.id.lv_community);
        waitFor(() -> programmes.getAdapter() != null && programmes.getAdapter().getCount() == 2);
        // The same follow box is clicked twice, before and after sign-in, so both clicks go
        // through one row's listener.
        View follow = programmes.getAdapter().getView(1, null, programmes).findViewById(R.id.cb_favorite);
        follow.performClick();
        assertEquals(LoginActivity.class.getName(), next());
        LoginResultBean user = new LoginResultBean(); // what signing in leaves
        user.setUserID("7");
        ((FMApplication) RuntimeEnvironment.getApplication()).setLoginResultBean(user);
        // Clears earlier toasts so only one shown after this click can satisfy the wait.
        ShadowToast.reset();
        follow.performClick();
        waitFor(() -> ShadowToast.showedToast("关注成功"));
    }

    /** The texts a result row shows. */
    private static String row(ListView list, int position) {
        // Joins a row's visible texts with '|', e.g. "王芳|河北音乐广播|" for a host row.
        StringBuilder b = new StringBuilder();
        collect(list.getAdapter().getView(position, null, list), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts still add a '|', so fields keep their places; a TextView's own children are
        // not visited.
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    @Test
    public void aHotKeywordFindsHostProgrammeAndCommunitiesEachOpeningItsScreen() {
        SearchActivity s = open(SearchActivity.class);
        ViewGroup hot = s.findViewById(R.id.fpl_hot);
        // The hot keywords arrive from the server; three chips are expected.
        waitFor(() -> hot.getChildCount() == 3);
        assertEquals("音乐", text(hot.getChildAt(0), R.id.tv));
        // The click goes to the chip's shadow overlay, which carries the keyword's listener.
        hot.getChildAt(0).findViewById(R.id.view_shadow).performClick();
        ListView results = s.findViewById(R.id.lv_host);
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        // host, divider, programme, community
        assertEquals(4, results.getAdapter().getCount());
        assertTrue(row(results, 0).contains("王芳|河北音乐广播|"));
        assertTrue(row(results, 2).startsWith("音乐之声|"));
        assertTrue(row(results, 3).startsWith("音乐之声|音乐广播|"));
        Class<?>[] opens = {FamousDetailActivity.class, null, FindProgramDetailListActivity.class,
                CommunityActivity.class};
        // Each click queues one started Intent, and next() takes them in order, pairing each row
        // with its screen.
        for (int i = 0; i < opens.length; i++) {
            if (opens[i] != null) {
                clickItem(results, i);
                assertEquals(opens[i].getName(), next());
            }
        }

        ((EditText) s.findViewById(R.id.et_search)).setText("新闻");
        s.findViewById(R.id.iv_search).performClick();
        // The list is reused, so waiting on the count and first row tells the new results from the
        // old ones.
        waitFor(() -> results.getAdapter().getCount() == 3 && row(results, 0).contains("李明|"));
        assertTrue(row(results, 2).startsWith("新闻早班车|"));
        clickItem(results, 2); // the programme's screen is titled with its name and counts its episodes
        Activity found = launch(nextStarted());
        assertEquals("新闻早班车", text(found, R.id.tv_lefttitle));
        assertEquals("节目2", text(found, R.id.tv_jiemuNum));
    }

    @Test
    public void theLastHotKeywordIsTappedOnScreenAndSearched() {
        SearchActivity s = open(SearchActivity.class);
        ViewGroup hot = s.findViewById(R.id.fpl_hot);
        waitFor(() -> hot.getChildCount() == 3);
        // A real touch reaches the last chip only if it lies uncovered in the window; its keyword
        // fills the search box.
        tapOnScreen(hot.getChildAt(2).findViewById(R.id.view_shadow));
        assertEquals("交通", text(s, R.id.et_search));
        ListView results = s.findViewById(R.id.lv_host);
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() > 0);
    }

    @Test
    public void theCommunityTabsCommunitiesAndEventsAreFoundAndAFoundEventIsJoined() {
        // A signed-in user, so joining an event is accepted.
        LoginResultBean user = new LoginResultBean();
        user.setUserID("104");
        ((FMApplication) RuntimeEnvironment.getApplication()).setLoginResultBean(user);
        SearchActivity s = open(SearchActivity.class);
        ListView results = s.findViewById(R.id.lv_host);
        ((EditText) s.findViewById(R.id.et_search)).setText("路况快报");
        s.findViewById(R.id.iv_search).performClick();
        // One match: the community, whose screen shows its name.
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
        clickItem(results, 0);
        assertEquals("路况快报", text(launch(nextStarted()), R.id.tv_username));

        ((EditText) s.findViewById(R.id.et_search)).setText("金曲");
        s.findViewById(R.id.iv_search).performClick();
        waitFor(() -> results.getAdapter().getCount() == 1 && row(results, 0).startsWith("最爱金曲投票|"));
        clickItem(results, 0);
        Activity event = launch(nextStarted());
        // Joining goes through the event screen's check-in button.
        event.findViewById(R.id.checkin).performClick();
        waitFor(() -> ShadowToast.showedToast("报名成功"));
    }

    @Test
    public void aSearchWithoutMatchesEmptiesTheResultsOfTheSearchBefore() {
        SearchActivity s = open(SearchActivity.class);
        ListView results = s.findViewById(R.id.lv_host);
        ((EditText) s.findViewById(R.id.et_search)).setText("李明");
        s.findViewById(R.id.iv_search).performClick();
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() > 0);
        ((EditText) s.findViewById(R.id.et_search)).setText("火星");
        s.findViewById(R.id.iv_search).performClick();
        // The toast marks the empty answer; the list adapter is then emptied rather than left with
        // the earlier search's rows.
        waitFor(() -> "没有搜索结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void anEmptyKeywordIsRefusedAndOneWithNoMatchShowsNothing() {
        SearchActivity s = open(SearchActivity.class);
        // Requests are counted first, so only those sent after the click are checked.
        int sent = RadioServer.requests.size();
        s.findViewById(R.id.iv_search).performClick();
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
        // An empty keyword must not reach the server's search.
        assertFalse(RadioServer.requests.subList(sent, RadioServer.requests.size()).stream()
                .anyMatch(r -> r.contains("SearcherAll")));

        ((EditText) s.findViewById(R.id.et_search)).setText("火星");
        s.findViewById(R.id.iv_search).performClick();
        waitFor(() -> "没有搜索结果".equals(ShadowToast.getTextOfLatestToast()));
        // On a screen with no earlier results, the list stays hidden.
        assertEquals(View.GONE, s.findViewById(R.id.lv_host).getVisibility());
    }

    @Test
    public void offlineTheFocusOrderAndTheChannelFilterLeaveTheHostListOpen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        FamousActivity a = open(FamousActivity.class);
        a.findViewById(R.id.tv_focus).performClick();
        a.findViewById(R.id.tv_frequence).performClick();
        // A condition that is already true still idles the looper one 50 ms turn, letting the
        // clicks' work run.
        waitFor(() -> true);
        // No hosts load offline, yet the screen stays open after both clicks.
        assertEquals(0, hosts(a).size());
    }
}

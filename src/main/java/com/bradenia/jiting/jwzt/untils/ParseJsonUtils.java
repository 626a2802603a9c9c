/*
 * Turns JSON text into bean lists. parseJsonSearch reads the first object of a top-level array and
 * walks its HOST, BBS and ACTIVE arrays in that order. It flattens them into one list of
 * SearchBean items, each tagged with a data type, and inserts divider items between non-empty
 * sections. getTypeCount reads the same shape but only reports how many sections have content,
 * plus one more for an ACTIVE item with a non-empty pic1. getFamouseData maps a plain top-level
 * array to FamousListBean items with the same host fields. All three catch JSONException, print it
 * and return what was built up to that point.
 */
package com.bradenia.jiting.jwzt.untils;

import android.text.TextUtils;

import com.bradenia.jiting.jwzt.bean.CommuniTypeBean;
import com.bradenia.jiting.jwzt.bean.FamousListBean;
import com.bradenia.jiting.jwzt.bean.FamousPhotosBean;
import com.bradenia.jiting.jwzt.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 */
public class ParseJsonUtils {

    /**
     * Builds the flattened, type-tagged list in this order: hosts, an optional divider, BBS
     * entries, an optional divider, activities with a non-empty pic, then activities with an empty
     * pic. Example: HOST has 2 items, BBS is empty and ACTIVE has pics "a", "" and "b"; the result
     * is host, host, divider, active(a), active(b), activeNopic, six items in all.
     */
    public static List<SearchBean> parseJsonSearch(String result) {
       // Never null: on a JSONException or a rejected input the caller gets this list, possibly
       // empty or only partly filled.
       List<SearchBean> searchBeanList=new ArrayList<>();
        // Holds activities whose pic is an empty string so they can be appended after every
        // activity that has a picture, which keeps them at the end of the list.
        List<SearchBean> searchActiveNoPic=new ArrayList<>();
        // When IsNonEmptyUtils.isString returns false nothing is parsed and the empty list is
        // returned.
        boolean isNonEmpty = IsNonEmptyUtils.isString(result);
        try {
            if (isNonEmpty){
                JSONArray array=new JSONArray(result);
                // Only the first element of the top-level array is read. HOST, BBS and ACTIVE must
                // all be present as arrays in it, since getJSONArray throws for a missing key and
                // that aborts the rest of the parse.
                JSONObject jsonObject= (JSONObject) array.get(0);
                JSONArray arrayHost = jsonObject.getJSONArray("HOST");
              if (arrayHost.length()>0){

              }
                // Each host field is copied only when its key exists, so an absent key leaves the
                // bean's default value instead of throwing. Values are read as strings whatever
                // their JSON type.
                for (int i=0;i<arrayHost.length();i++){
                    SearchBean searchBean=new SearchBean();
                    List<FamousPhotosBean> famousPhotoList=new ArrayList<>();
                    JSONObject jsonObjectHost = arrayHost.getJSONObject(i);
                    if (jsonObjectHost.has("favCount")){
                        searchBean.setFavCount(jsonObjectHost.getString("favCount"));
                    }
                    if (jsonObjectHost.has("birthday")){
                        searchBean.setBirString(jsonObjectHost.getString("birthday"));
                    }
                    if (jsonObjectHost.has("des")){
                        searchBean.setDes(jsonObjectHost.getString("des"));
                    }
                    if (jsonObjectHost.has("channelName")){
                        searchBean.setChannelName(jsonObjectHost.getString("channelName"));
                    }
                    if (jsonObjectHost.has("fav")){
                        searchBean.setFav(jsonObjectHost.getString("fav"));
                    }
                    if (jsonObjectHost.has("star")){
                        searchBean.setStar(jsonObjectHost.getString("star"));
                    }
                    if (jsonObjectHost.has("addr")){
                        searchBean.setAddr(jsonObjectHost.getString("addr"));
                    }
                    if (jsonObjectHost.has("pic")){
                        searchBean.setPic(jsonObjectHost.getString("pic"));
                    }
                    if (jsonObjectHost.has("blood")){
                        searchBean.setBlood(jsonObjectHost.getString("blood"));
                    }
                    if (jsonObjectHost.has("recommendImage")){
                        searchBean.setRecommendImage(jsonObjectHost.getString("recommendImage"));
                    }
                    if (jsonObjectHost.has("photos")){
                        // The photos value is read as text and parsed again. This accepts both a
                        // nested JSON array and a string holding array text, because getString
                        // returns a nested array's JSON text.
                        JSONArray arrayphotos=new JSONArray(jsonObjectHost.getString("photos"));
                        for (int j=0;j<arrayphotos.length();j++){
                            JSONObject jsonObjectPhotos = arrayphotos.getJSONObject(j);
                            FamousPhotosBean photosBean=new FamousPhotosBean();
                            // Both thumbPath and photoPath are required in every photo. A missing
                            // one throws and ends parsing of the whole response, not just this
                            // host.
                            photosBean.setThumbPath(jsonObjectPhotos.getString("thumbPath"));
                            photosBean.setPhotoPath(jsonObjectPhotos.getString("photoPath"));
                            famousPhotoList.add(photosBean);
                        }
                        // setPhotos is called only when the photos key exists, so a host without
                        // it keeps whatever photos value SearchBean starts with.
                        searchBean.setPhotos(famousPhotoList);
                    }
                    if (jsonObjectHost.has("weiboUrl")){
                        searchBean.setWeiboUrl(jsonObjectHost.getString("weiboUrl"));
                    }
                    if (jsonObjectHost.has("userId")){
                        searchBean.setUserId(jsonObjectHost.getString("userId"));
                    }
                    if (jsonObjectHost.has("name")){
                        searchBean.setName(jsonObjectHost.getString("name"));
                    }
                    if (jsonObjectHost.has("realname")){
                        searchBean.setRealname(jsonObjectHost.getString("realname"));
                    }
                    if (jsonObjectHost.has("weiboName")){
                        searchBean.setWeiboName(jsonObjectHost.getString("weiboName"));
                    }
                    if (jsonObjectHost.has("programName")){
                        searchBean.setProgramName(jsonObjectHost.getString("programName"));
                    }
                    // The data type tag is what tells item kinds apart in the flat list; hosts,
                    // BBS entries, activities and dividers all share the one SearchBean class.
                    searchBean.setDataBeanType("host");
                    searchBeanList.add(searchBean);
                }
                JSONArray arrayBbs = jsonObject.getJSONArray("BBS");
                // A divider goes between the host and BBS sections only when both have items, so
                // an empty section never produces a leading or doubled divider.
                if (arrayBbs.length()>0&&arrayHost.length()>0){
                    SearchBean dividerBean=new SearchBean();
                    dividerBean.setDataBeanType("divider");
                    searchBeanList.add(dividerBean);
                }

                for (int i=0;i<arrayBbs.length();i++){
                    SearchBean searchBean=new SearchBean();
                    JSONObject jsonbbs = arrayBbs.getJSONObject(i);
                    if (jsonbbs.has("BBSFavCount")){
                        searchBean.setBBSFavCount(jsonbbs.getString("BBSFavCount"));
                    }
                    if (jsonbbs.has("isLive")){
                        searchBean.setIsLive(jsonbbs.getString("isLive"));
                    }
                    if (jsonbbs.has("audioCount")){
                        searchBean.setAudioCount(jsonbbs.getString("audioCount"));
                    }
                    if (jsonbbs.has("nodePic2")){
                        searchBean.setNodePic2(jsonbbs.getString("nodePic2"));
                    }
                    // Inside a BBS entry the channelName key fills the community channel name,
                    // while the name key further down fills the channel name. For hosts, by
                    // contrast, name fills the name field.
                    if (jsonbbs.has("channelName")){
                        searchBean.setCommunityChannelName(jsonbbs.getString("channelName"));
                    }
                    if (jsonbbs.has("channelID")){
                        searchBean.setChannelID(jsonbbs.getString("channelID"));
                    }
                    if (jsonbbs.has("community")){
                        searchBean.setCommunity(jsonbbs.getString("community"));
                    }
                    if (jsonbbs.has("needCheck")){
                        searchBean.setNeedCheck(jsonbbs.getString("needCheck"));
                    }
                    if (jsonbbs.has("stationId")){
                        searchBean.setStationId(jsonbbs.getString("stationId"));
                    }
                    if (jsonbbs.has("channelRate")){
                        searchBean.setChannelRate(jsonbbs.getString("channelRate"));
                    }
                    if (jsonbbs.has("latestContent")){
                        searchBean.setLatestContent(jsonbbs.getString("latestContent"));
                    }
                    if (jsonbbs.has("download")){
                        searchBean.setDownload(jsonbbs.getString("download"));
                    }
                    if (jsonbbs.has("actor")){
                        searchBean.setActor(jsonbbs.getString("actor"));
                    }
                    if (jsonbbs.has("channelDes")){
                        searchBean.setChannelDes(jsonbbs.getString("channelDes"));
                        // The type object is read only when channelDes is present, and then type
                        // with its ID and name keys is required. If type is missing or lacks
                        // either key, the JSONException ends the whole parse.
                        JSONObject jsonObjectType=new JSONObject(jsonbbs.getString("type"));
                        CommuniTypeBean typeBean=new CommuniTypeBean();
                        typeBean.setID(jsonObjectType.getString("ID"));
                        typeBean.setName(jsonObjectType.getString("name"));
                        searchBean.setType(typeBean);
                    }
                    if (jsonbbs.has("nodePic")){
                        searchBean.setNodePic(jsonbbs.getString("nodePic"));
                    }
                    if (jsonbbs.has("nodeID")){
                        searchBean.setNodeID(jsonbbs.getString("nodeID"));
                    }
                    if (jsonbbs.has("playCount")){
                        searchBean.setPlayCount(jsonbbs.getString("playCount"));
                    }
                    if (jsonbbs.has("BBSURL")){
                        searchBean.setBBSURL(jsonbbs.getString("BBSURL"));
                    }
                    if (jsonbbs.has("name")){
                        searchBean.setChannelName(jsonbbs.getString("name"));
                    }
                    if (jsonbbs.has("shareUrl")){
                        searchBean.setShareUrl(jsonbbs.getString("shareUrl"));
                    }
                    if (jsonbbs.has("liveUrl")){
                        searchBean.setLiveUrl(jsonbbs.getString("liveUrl"));
                    }
                    if (jsonbbs.has("BBSID")){
                        searchBean.setBBSID(jsonbbs.getString("BBSID"));
                    }
                    searchBean.setDataBeanType("bbs");
                    searchBeanList.add(searchBean);
                }
                JSONArray arrayActive=jsonObject.getJSONArray("ACTIVE");
                // A divider comes before activities when ACTIVE has items and at least one earlier
                // section was non-empty. With HOST and BBS both empty, the list starts directly
                // with activities.
                if (arrayActive.length()>0&&(arrayHost.length()>0||arrayBbs.length()>0)){
                    SearchBean dividerBean=new SearchBean();
                    dividerBean.setDataBeanType("divider");
                    searchBeanList.add(dividerBean);
                }
                for (int i=0;i<arrayActive.length();i++){
                    SearchBean searchBean=new SearchBean();
                    JSONObject jsonactive= arrayActive.getJSONObject(i);
                    if (jsonactive.has("pic1")){
                        searchBean.setPic1(jsonactive.getString("pic1"));
                    }
                    if (jsonactive.has("pubtime")){
                        searchBean.setPubtime(jsonactive.getString("pubtime"));
                    }
                    if (jsonactive.has("title")){
                        searchBean.setTitle(jsonactive.getString("title"));
                    }
                    if (jsonactive.has("lifetime")){
                        searchBean.setLifetime(jsonactive.getString("lifetime"));
                    }
                    if (jsonactive.has("activitySchedule")){
                        searchBean.setActivitySchedule(jsonactive.getString("activitySchedule"));
                    }
                    if (jsonactive.has("activeID")){
                        searchBean.setActiveID(jsonactive.getString("activeID"));
                    }
                    if (jsonactive.has("subType")){
                        searchBean.setSubType(jsonactive.getString("subType"));
                    }
                    if (jsonactive.has("creditspolicy")){
                        searchBean.setCreditspolicy(jsonactive.getString("creditspolicy"));
                    }
                    // The activity's pic goes to the activity picture field and its type to the
                    // activity type field. This keeps them apart from the host pic and BBS type
                    // fields on the same bean.
                    if (jsonactive.has("pic")){
                        searchBean.setActivePic(jsonactive.getString("pic"));
                    }
                    if (jsonactive.has("URL")){
                        searchBean.setURL(jsonactive.getString("URL"));
                    }
                    if (jsonactive.has("type")){
                        searchBean.setActiveType(jsonactive.getString("type"));
                    }
                    // An activity without a pic key is neither tagged nor added, so it never
                    // appears in the result. One with an empty pic is held back in
                    // searchActiveNoPic.
                    if (jsonactive.has("pic")) {
                        if (TextUtils.isEmpty(jsonactive.getString("pic"))){
                            searchBean.setDataBeanType("activeNopic");
                            searchActiveNoPic.add(searchBean);
                        }else {
                            searchBean.setDataBeanType("active");
                            searchBeanList.add(searchBean);
                        }
                    }
                }
                // Appending the held-back activities last keeps their relative order from ACTIVE.
                // This return hands back the same list as the final return.
                if (searchActiveNoPic.size()>0){
                    for (int i=0;i<searchActiveNoPic.size();i++){
                        searchBeanList.add(searchActiveNoPic.get(i));
                    }

                    return searchBeanList;
                }


            }
        } catch (JSONException e) {
            // The exception is only printed, so the caller gets a partial list and cannot tell a
            // failed parse from a short result.
            e.printStackTrace();
        }
        return searchBeanList;
    }

    /**
     * Counts how many kinds of content the same response shape holds, giving a value from 0 to 4.
     * It adds one each for a non-empty HOST, BBS and ACTIVE array, and one more when any ACTIVE
     * item has a non-empty pic1. Example: one host, no BBS entries and two activities, one with
     * pic1 "x", give 1 + 0 + 1 + 1 = 3.
     */
    public static int getTypeCount(String result){
        int hostCount=0;
       int bbsCount=0;
       int activeCount=0;
        int activeNoPicCount=0;
        boolean isNonEmpty = IsNonEmptyUtils.isString(result);
        try {
            if (isNonEmpty){
                JSONArray array=new JSONArray(result);
                // Uses the same entry point as parseJsonSearch: the first element of the top-level
                // array, with all three arrays required.
                JSONObject jsonObject= (JSONObject) array.get(0);
                JSONArray arrayHost = jsonObject.getJSONArray("HOST");
                // Each count is a flag set to 1, not the number of items, so ten hosts still add
                // only 1.
                if (arrayHost.length()>0){
                    hostCount=1;
                }
                JSONArray arrayBbs = jsonObject.getJSONArray("BBS");
                if (arrayBbs.length()>0){
                    bbsCount=1;
                }
                JSONArray arrayActive=jsonObject.getJSONArray("ACTIVE");
                if (arrayActive.length()>0){
                    activeCount=1;
                }
                for (int i=0;i<arrayActive.length();i++){
                    JSONObject jsonactive= arrayActive.getJSONObject(i);
                    // This reads pic1 rather than the pic key that parseJsonSearch sorts
                    // activities by. getString requires pic1 on every item; a missing one throws,
                    // and the sum of the flags set so far is returned.
                    if (TextUtils.isEmpty(jsonactive.getString("pic1"))){
                    }else {
                        activeNoPicCount =1;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If IsNonEmptyUtils.isString rejects the input, or parsing fails before HOST is read,
        // every flag is still 0 and the result is 0.
        return hostCount+bbsCount+activeCount+ activeNoPicCount;
    }

    /**
     * Maps each object of a top-level JSON array to a FamousListBean, copying the same host keys
     * as parseJsonSearch, and returns them in array order.
     */
    public static List<FamousListBean> getFamouseData(String result) {
        List<FamousListBean> famousList = null;
        try {
            // The list is created before any parsing, so the method never returns null even though
            // famousList starts as null. A JSONException returns the beans added before the
            // failing element.
            famousList = new ArrayList<>();
            // Unlike parseJsonSearch, result is not checked for emptiness first. Text that is not
            // a JSON array throws here and the empty list is returned.
            JSONArray array = new JSONArray(result);

            for (int i = 0; i < array.length(); i++) {
                FamousListBean bean=new FamousListBean();
                JSONObject jsonObject = (JSONObject) array.get(i);
                if (jsonObject.has("favCount")){
                    bean.setFavCount(jsonObject.getString("favCount"));
                }
                if (jsonObject.has("birthday")){
                    bean.setBirthday(jsonObject.getString("birthday"));
                }
                if (jsonObject.has("des")){
                    bean.setDes(jsonObject.getString("des"));
                }
                if (jsonObject.has("channelName")){
                    bean.setChannelName(jsonObject.getString("channelName"));
                }
                if (jsonObject.has("fav")){
                    bean.setFav(jsonObject.getString("fav"));
                }
                if (jsonObject.has("star")){
                   bean.setStar(jsonObject.getString("star"));
                }
                if (jsonObject.has("addr")){
                    bean.setAddr(jsonObject.getString("addr"));
                }
                if (jsonObject.has("pic")){
                    bean.setPic(jsonObject.getString("pic"));
                }
                if (jsonObject.has("blood")){
                    bean.setBlood(jsonObject.getString("blood"));
                }
                if (jsonObject.has("recommendImage")){
                    bean.setRecommendImage(jsonObject.getString("recommendImage"));
                }
                if (jsonObject.has("photos")){
                    // As in parseJsonSearch, photos may be a nested array or its text. Every photo
                    // needs thumbPath and photoPath, or this bean and all later ones are dropped.
                    JSONArray arrayPhotos=new JSONArray(jsonObject.getString("photos"));
                    List<FamousPhotosBean> famousPhotoList=new ArrayList<>();
                    for (int j=0;j<arrayPhotos.length();j++){
                        JSONObject jsonObjectPhotos = arrayPhotos.getJSONObject(j);
                        FamousPhotosBean photosBean=new FamousPhotosBean();
                        photosBean.setThumbPath(jsonObjectPhotos.getString("thumbPath"));
                        photosBean.setPhotoPath(jsonObjectPhotos.getString("photoPath"));
                        famousPhotoList.add(photosBean);
                        }
                        bean.setPhotos(famousPhotoList);
                    }
                if (jsonObject.has("weiboUrl")){
                    bean.setWeiboUrl(jsonObject.getString("weiboUrl"));
                }
                if (jsonObject.has("userId")){
                   bean.setUserId(jsonObject.getString("userId"));
                }
                if (jsonObject.has("name")){
                    bean.setName(jsonObject.getString("name"));
                }
                if (jsonObject.has("realname")){
                    bean.setRealname(jsonObject.getString("realname"));
                }
                if (jsonObject.has("weiboName")){
                    bean.setWeiboName(jsonObject.getString("weiboName"));
                }
                if (jsonObject.has("programName")){
                    bean.setProgramName(jsonObject.getString("programName"));
                }
                // The bean is added only after all its fields are read, so a failure inside one
                // element drops that element rather than adding it half-filled.
                famousList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return famousList;
    }
}

package com.prilatro.xiu.common.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.prilatro.xiu.common.utils.FileUtils;
import com.prilatro.xiu.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <p><b>类名称：</b>XiuWeibo</p> 
 * <p><b>类描述：</b>朋友圈的信息封装</p>
 */
public class XiuWeibo implements Serializable {

    /**
     * 描述：仅用作查询的字段
     */
    public static final String FIELD_INPUTTIME = "inputtime";

    /**
     * 描述：序列化ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 这里使用了自定增长ID 使用了整型自增长。
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private Integer id;

    /**
     * Persisted fields mirror FavorWeibo one to one; adding or renaming one here needs the same
     * change there and in both copy paths.
     */
    @DatabaseField
    private String title; // 微博的内容

    /**
     * The only persisted form of the image list: keys url0, url1, url2 and so on, written by
     * imagesUrlToString and read by imagesUrlFromString.
     */
    @DatabaseField
    private String wb_img_urls; // 微博相关的图片的网络地址

    @DatabaseField
    private String wb_mid; // 微博的ID

    @DatabaseField
    private String wb_id; // 微博的ID

    @DatabaseField
    private String source; // 微博的来源

    @DatabaseField
    private Integer reposts_count; // 转发数

    @DatabaseField
    private Integer comments_count; // 评论数

    @DatabaseField
    private String wb_user_screen_name; // 用户的昵称

    @DatabaseField
    private String wb_user_name; // 用户的昵称

    @DatabaseField
    private String wb_user_id; // 用户的ID

    @DatabaseField
    private String wb_user_url; // 用户的首页地址

    @DatabaseField
    private String wb_user_avatar; // 用户的头像地址

    /**
     * Stored as a nullable Integer, but the full constructor takes an int, so a value built
     * through it is never null.
     */
    @DatabaseField
    private Integer serverid;

    /**
     * The column name must stay equal to FIELD_INPUTTIME, which queries use to refer to this
     * column.
     */
    @DatabaseField
    private String inputtime; // 微博的入库时间

    /**
     * 描述：图片地址的键前缀
     */
    private static final String URL_KEY = "url";

    /**
     * Neither field is persisted. After loading a row they stay null until imagesUrlFromString is
     * called.
     */
    private String[] imagesUrls;
    private String firstImageUrl;

    /**
     * The Constructor.
     */
    public XiuWeibo() {
        super();
    }

    /**
     * The Constructor.
     * 
     * @param title the title
     * @param wb_img_urls the wb_img_urls
     * @param wb_id the wb_id
     * @param wb_mid the wb_mid
     * @param source the source
     * @param reposts_count the reposts_count
     * @param comments_count the comments_count
     * @param wb_user_screen_nam the wb_user_screen_name
     * @param wb_user_name the wb_user_name
     * @param wb_user_id the wb_user_id
     * @param wb_user_url the wb_user_url
     * @param wb_user_avatar the wb_user_avatar
     * @param inputtime the inputtime
     * @param serverid the serverid
     */
    public XiuWeibo(String title, String[] wb_img_urls, String wb_id, String wb_mid,
            String source, Integer reposts_count, Integer comments_count,
            String wb_user_screen_nam, String wb_user_name, String wb_user_id, String wb_user_url,
            String wb_user_avatar, String inputtime, int serverid) {
        // The array is encoded at once so wb_img_urls matches imagesUrls. A null array leaves
        // wb_img_urls and firstImageUrl null. The order here is wb_id then wb_mid, the reverse of
        // FavorWeibo.
        super();
        this.title = title;
        this.imagesUrls = wb_img_urls;
        imagesUrlToString(wb_img_urls);
        this.wb_mid = wb_mid;
        this.wb_id = wb_id;
        this.source = source;
        this.reposts_count = reposts_count;
        this.comments_count = comments_count;
        this.wb_user_screen_name = wb_user_screen_nam;
        this.wb_user_name = wb_user_name;
        this.wb_user_id = wb_user_id;
        this.wb_user_url = wb_user_url;
        this.wb_user_avatar = wb_user_avatar;
        this.serverid = serverid;
        this.inputtime = inputtime;
    }

    /** 
     * <p>获取 id.</p> 
     * @return the id 
     */
    public Integer getId() {
        return id;
    }

    /** 
     * <p>设置 id.</p> 
     * @param id the id to set 
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /** 
     * <p>获取 title.</p> 
     * @return the title 
     */
    public String getTitle() {
        return title;
    }

    /** 
     * <p>设置 title.</p> 
     * @param title the title to set 
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /** 
     * <p>获取 wb_img_urls.</p> 
     * @return the wb_img_urls 
     */
    public String getWb_img_urls() {
        return wb_img_urls;
    }

    /** 
     * <p>设置 wb_img_urls.</p> 
     * @param wb_img_urls the wb_img_urls to set 
     */
    public void setWb_img_urls(String wb_img_urls) {
        // Sets only the string form; call imagesUrlFromString afterwards to bring imagesUrls and
        // firstImageUrl up to date.
        this.wb_img_urls = wb_img_urls;
    }

    /** 
     * <p>获取 wb_id.</p> 
     * @return the wb_id 
     */
    public String getWb_id() {
        return wb_id;
    }

    /** 
     * <p>设置 wb_id.</p> 
     * @param wb_id the wb_id to set 
     */
    public void setWb_id(String wb_id) {
        this.wb_id = wb_id;
    }

    /** 
     * <p>获取 wb_mid.</p> 
     * @return the wb_mid 
     */
    public String getWb_mid() {
        return wb_mid;
    }

    /** 
     * <p>设置 wb_mid.</p> 
     * @param wb_mid the wb_mid to set 
     */
    public void setWb_mid(String wb_mid) {
        this.wb_mid = wb_mid;
    }

    /** 
     * <p>获取 source.</p> 
     * @return the source 
     */
    public String getSource() {
        return source;
    }

    /** 
     * <p>设置 source.</p> 
     * @param source the source to set 
     */
    public void setSource(String source) {
        this.source = source;
    }

    /** 
     * <p>获取 reposts_count.</p> 
     * @return the reposts_count 
     */
    public Integer getReposts_count() {
        return reposts_count;
    }

    /** 
     * <p>设置 reposts_count.</p> 
     * @param reposts_count the reposts_count to set 
     */
    public void setReposts_count(Integer reposts_count) {
        this.reposts_count = reposts_count;
    }

    /** 
     * <p>获取 comments_count.</p> 
     * @return the comments_count 
     */
    public Integer getComments_count() {
        return comments_count;
    }

    /** 
     * <p>设置 comments_count.</p> 
     * @param comments_count the comments_count to set 
     */
    public void setComments_count(Integer comments_count) {
        this.comments_count = comments_count;
    }

    /** 
     * <p>获取 wb_user_screen_name.</p> 
     * @return the wb_user_screen_name 
     */
    public String getWb_user_screen_name() {
        return wb_user_screen_name;
    }

    /** 
     * <p>设置 wb_user_screen_name.</p> 
     * @param wb_user_screen_name the wb_user_screen_name to set 
     */
    public void setWb_user_screen_name(String wb_user_screen_name) {
        this.wb_user_screen_name = wb_user_screen_name;
    }

    /** 
     * <p>获取 wb_user_name.</p> 
     * @return the wb_user_name 
     */
    public String getWb_user_name() {
        return wb_user_name;
    }

    /** 
     * <p>设置 wb_user_name.</p> 
     * @param wb_user_name the wb_user_name to set 
     */
    public void setWb_user_name(String wb_user_name) {
        this.wb_user_name = wb_user_name;
    }

    /** 
     * <p>获取 wb_user_id.</p> 
     * @return the wb_user_id 
     */
    public String getWb_user_id() {
        return wb_user_id;
    }

    /** 
     * <p>设置 wb_user_id.</p> 
     * @param wb_user_id the wb_user_id to set 
     */
    public void setWb_user_id(String wb_user_id) {
        this.wb_user_id = wb_user_id;
    }

    /** 
     * <p>获取 wb_user_url.</p> 
     * @return the wb_user_url 
     */
    public String getWb_user_url() {
        return wb_user_url;
    }

    /** 
     * <p>设置 wb_user_url.</p> 
     * @param wb_user_url the wb_user_url to set 
     */
    public void setWb_user_url(String wb_user_url) {
        this.wb_user_url = wb_user_url;
    }

    /** 
     * <p>获取 wb_user_avatar.</p> 
     * @return the wb_user_avatar 
     */
    public String getWb_user_avatar() {
        return wb_user_avatar;
    }

    /** 
     * <p>设置 wb_user_avatar.</p> 
     * @param wb_user_avatar the wb_user_avatar to set 
     */
    public void setWb_user_avatar(String wb_user_avatar) {
        this.wb_user_avatar = wb_user_avatar;
    }

    /** 
     * <p>获取 inputtime.</p> 
     * @return the inputtime 
     */
    public String getInputtime() {
        return inputtime;
    }

    /** 
     * <p>设置 inputtime.</p> 
     * @param inputtime the inputtime to set 
     */
    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    /** 
    * <p>获取 imagesUrls.</p> 
    * @return the imagesUrls 
    */
    public String[] getImagesUrls() {
        return imagesUrls;
    }

    /** 
     * <p>获取 firstImageUrl.</p> 
     * @return the firstImageUrl 
     */
    public String getFirstImageUrl() {
        return firstImageUrl;
    }

    /** 
     * <p>设置 firstImageUrl.</p> 
     * @param firstImageUrl the firstImageUrl to set 
     */
    public void setFirstImageUrl(String firstImageUrl) {
        this.firstImageUrl = firstImageUrl;
    }

    /** 
     * <p>获取 serverid.</p> 
     * @return the serverid 
     */
    public Integer getServerid() {
        return serverid;
    }

    /** 
     * <p>设置 serverid.</p> 
     * @param serverid the serverid to set 
     */
    public void setServerid(Integer serverid) {
        this.serverid = serverid;
    }

    /**
     *<b>方法描述: </b>
     *设置图片地址数组，并同步更新其字符串形式。
     */
    public void setImagesUrls(String[] imagesUrls) {
        this.imagesUrls = imagesUrls;
        imagesUrlToString(imagesUrls);
    }

    /**
     * <b>方法描述: </b> 将图片地址转为字符串形式，用于数据库的存储。
     */
    public void imagesUrlToString(String[] imagesUrls) {
        // A null array leaves wb_img_urls and firstImageUrl as they were. An empty array sets
        // wb_img_urls to an empty string but keeps the old firstImageUrl.
        if (imagesUrls != null) {
            StringBuffer imagesUrlStringBuffer = new StringBuffer();
            for (int i = 0; i < imagesUrls.length; i++) {
                if (i == 0) {
                    firstImageUrl = imagesUrls[i];
                }
                // The key is URL_KEY plus the index, e.g. three images give url0, url1 and url2.
                // The separator format belongs to StringUtils.appendParameter.
                StringUtils.appendParameter(imagesUrlStringBuffer,
                        URL_KEY + i, imagesUrls[i]);
            }

            wb_img_urls = imagesUrlStringBuffer.toString();
        }
    }

    /**
     * <b>方法描述: </b> 将字符串中存储的图片地址还原成字符串数组。
     */
    public void imagesUrlFromString() {
        // A null or empty string changes nothing. Otherwise url0, url1 and so on are read in order
        // until the first missing or empty value. A gap ends the scan, so any URL after it is
        // dropped.
        if (!StringUtils.isNullOrEmpty(wb_img_urls)) {
            List<String> wbImagesList = new ArrayList<String>(0);
            int i = 0;
            boolean should = true;
            /* 标记是否还有下一个图片地址 */
            do {
                // The empty default makes a missing key end the loop the same way an empty value
                // does.
                String value = StringUtils.getParseValue(wb_img_urls, URL_KEY + i, "");
                if (StringUtils.isNullOrEmpty(value)) {
                    should = false;
                } else {
                    should = true;
                }

                if (should) {
                    wbImagesList.add(value);
                }
                i++;
            } while (should);

            // If no URL was found, the previous imagesUrls and firstImageUrl are kept rather than
            // cleared.
            if (!wbImagesList.isEmpty()) {
                firstImageUrl = wbImagesList.get(0);
                imagesUrls = wbImagesList.toArray(new String[wbImagesList.size()]);
            }
        }
    }

    /**
     * 将以秒为单位的时间字符串转换为Date，解析失败时返回null
     * 
     * @return Date
     */
    public static Date getDate(String time) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            // Input is in seconds, e.g. "1400000000" becomes 1400000000000 ms. Null or non-numeric
            // input makes parseLong throw, and the method returns null.
            c.setTimeInMillis(Long.parseLong(time) * 1000);
            date = c.getTime();
        } catch (Exception e) {
        }
        return date;
    }

    /**
     *<b>方法描述: </b>
     *根据图片的URL地址，拼接得到所需要的本地文件地址。
     */
    public static String getLocalPhotoPath(String photoUrl) {
        String photoPath = null;
        if (!StringUtils.isNullOrEmpty(photoUrl)) {
            // The file name is getMD5Str of the URL, so the same URL always maps to the same file.
            // A null or empty URL gives null.
            photoPath = FileUtils.getPhotoPath() + FileUtils.getMD5Str(photoUrl);
        }
        return photoPath;

    }

    /**
     *<b>方法描述: </b>
     *根据图片的URL地址，拼接得到所需要的本地文件地址。
     */
    public static String getLocalThumbPath(String thumbUrl) {
        String thumbsPath = null;
        if (!StringUtils.isNullOrEmpty(thumbUrl)) {
            // Same mapping as getLocalPhotoPath, but under the thumbs directory.
            thumbsPath = FileUtils.getThumbsPath() + FileUtils.getMD5Str(thumbUrl);
        }
        return thumbsPath;

    }

    /**
     *<b>方法描述: </b>
     *根据图片的URL地址，拼接得到所需要的本地文件地址。
     */
    public static String getLocalAvatarPath(String avatarUrl) {
        String avatarPath = null;
        if (!StringUtils.isNullOrEmpty(avatarUrl)) {
            // Same mapping as getLocalPhotoPath, but under the avatar directory.
            avatarPath = FileUtils.getAvatarPath() + FileUtils.getMD5Str(avatarUrl);
        }
        return avatarPath;
    }

    /**
     * Passes a null array so the constructor leaves the image fields unset, then copies the stored
     * string and decodes it. id is not copied. A null serverid throws on unboxing into the int
     * parameter.
     */
    public static XiuWeibo transferFromFavorWeibo(FavorWeibo favorWeibo) {
        XiuWeibo xiuWeibo = new XiuWeibo(favorWeibo.getTitle(),
                null,
                favorWeibo.getWb_id(),
                favorWeibo.getWb_mid(),
                favorWeibo.getSource(),
                favorWeibo.getReposts_count(),
                favorWeibo.getComments_count(),
                favorWeibo.getWb_user_screen_name(),
                favorWeibo.getWb_user_name(),
                favorWeibo.getWb_user_id(),
                favorWeibo.getWb_user_url(),
                favorWeibo.getWb_user_avatar(),
                favorWeibo.getInputtime(),
                favorWeibo.getServerid());
        xiuWeibo.setWb_img_urls(favorWeibo.getWb_img_urls());
        xiuWeibo.imagesUrlFromString();
        return xiuWeibo;
    }

    /**
     *<b>方法描述: </b>
     *获取第一张图片的缩略图URL
     */
    public String getFirstImageThumbUrl() {
        // Only the first "bmiddle" is replaced; a URL without it comes back unchanged. A null or
        // empty firstImageUrl gives "".
        return StringUtils.isNullOrEmpty(firstImageUrl) ? "" : firstImageUrl.replaceFirst(
                "bmiddle", "thumbnail");
    }

    /**
     *<b>方法描述: </b>
     *获取内容的前len个字符，内容不足时返回全部内容
     */
    public String getTopContent(int len) {
        String content = "";
        try {
            // A len past the end makes substring throw, and the whole title is returned, e.g.
            // title "abc" with len 5 gives "abc". A negative len also returns the whole title, and
            // a null title returns null.
            content = title.substring(0, len);
        } catch (Exception e) {
            content = title;
        }
        return content;
    }

}

/*
 * Holds the integer codes shared by QQManager, which reads them from JS config, and QQModule,
 * which exports them to JS as constants. The share type is passed to the SDK as "req_type". A
 * timeline scene adds a flag to the share, and the auth mode chooses between token login and
 * server-side login.
 */
package com.gallalin.library.qq;

/**
 * Holds only constants; it is final with no members besides the static fields.
 */
public final class QQ {

    /**
     * 分享内容类型
     */
    // 文本
    public static final int SHARE_DATA_TYPE_TEXT = 1;
    // 音乐
    public static final int SHARE_DATA_TYPE_MUSIC = 2;
    // 视频
    public static final int SHARE_DATA_TYPE_VIDEO = 3;
    // 网页
    public static final int SHARE_DATA_TYPE_WEB = 4;
    // 图片
    public static final int SHARE_DATA_TYPE_IMAGE = 5;
    // 小程序
    public static final int SHARE_DATA_TYPE_MINI = 7;

    /**
     * 分享场景
     */
    // 会话（QQ好友）
    public static final int SHARE_SCENE_SESSION = 1;
    // 朋友圈
    public static final int SHARE_SCENE_TIMELINE = 2;
    // 收藏
    public static final int SHARE_SCENE_FAVORITE = 3;
    // 指定QQ好友
    public static final int SHARE_SCENE_SPECIFIED_SESSION = 4;

    /**
     * 授权模式
     */
    // 客户端Token模式
    public static final int AUTH_MODE_CLIENT_SIDE_TOKEN = 0;
    // 服务方Code模式
    public static final int AUTH_MODE_SERVER_SIDE_CODE = 1;

}

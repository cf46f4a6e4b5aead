/*
 * Shows one native ad inside a React Native view. A config prop runs createAd, which builds a
 * loader from the app id, the slot id and the duration and play options, then requests ads. The
 * load listener keeps the first ad, sends its fields to JavaScript in a prepare event, and calls
 * createAdView. createAdView binds that ad to the inflated container and shows either the media
 * view for a video ad or up to three images loaded with Picasso. Callbacks are reported as state
 * events for this view's id. Detaching from the window destroys the ad and removes the lifecycle
 * listener.
 */
package com.gallalin.library.gdtad.natives;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.gallalin.library.gdtad.GDTAdModule;
import com.gallalin.library.gdtad.R;
import com.gallalin.library.ldad.LDAd;
import com.gallalin.library.ldad.LDError;
import com.gallalin.library.ldad.LDLinearLayout;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeView extends LDLinearLayout implements LifecycleEventListener {

  /**
   * Cast from the constructor's context, so the view must be created with a ThemedReactContext; it
   * supplies the activity, the GDTAdModule lookup and event delivery.
   */
  private final ThemedReactContext _reactContext;

  private String _appId;
  private String _slotId;
  private ReadableMap _config;
  private NativeUnifiedAD _loader;
  /**
   * Loaded ad data; it is null until the first load answers and becomes null again after a detach.
   */
  private NativeUnifiedADData _manager;
  private NativeAdContainer _nativeAdContainer;
  private ViewGroup _imagesContainer;
  private MediaView _mediaView;

  public GDTNativeView(Context context) {
    super(context);

    _reactContext = (ThemedReactContext)context;
    // Registered so onHostResume can resume the ad; onDetachedFromWindow removes it again.
    _reactContext.addLifecycleEventListener(this);

    // The layout must contain native_ad_container, media_view and images_container, and
    // images_container needs three ImageView children, because createAdView reads them by index 0
    // to 2 and casts each one.
    View.inflate(context, R.layout.layout_native_view, this);
    initView();
  }

  void initView() {
    _nativeAdContainer = findViewById(R.id.native_ad_container);

    _imagesContainer = findViewById(R.id.images_container);

    _mediaView = findViewById(R.id.media_view);
  }

  public void setConfig(ReadableMap config) {
    _config = config;

    createAd();
  }

  public void createAd() {
    // A config without slotId keeps the slot id from an earlier config; if neither has one, no
    // load starts.
    if (_config.hasKey("slotId")) {
      _slotId = _config.getString("slotId");
    }
    if (_slotId == null || _slotId.isEmpty()) {
      return;
    }

    // Any ad from an earlier config is destroyed before the new load starts, while the old loader
    // is just replaced.
    if (_manager != null) {
      _manager.destroy();
      _manager = null;
    }

    _appId = _reactContext.getNativeModule(GDTAdModule.class).getAppId();

    NativeADUnifiedListener adListener = new NativeADUnifiedListener() {
      @Override
      public void onADLoaded(List<NativeUnifiedADData> ads) {
        // A null or empty list is reported as a load failure with the library's empty-load error
        // code and message.
        if (ads == null || ads.isEmpty()) {
          LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateLoad", _slotId, new LDError(LDAd.ERROR_LOAD_EMPTY_CODE, LDAd.ERROR_LOAD_EMPTY_MESSAGE)));
          return;
        }

        // Only the first ad is used, even when adCount asks for more. The ad data of an earlier
        // load that answered in the meantime is destroyed before it is replaced.
        if (_manager != null) {
          _manager.destroy();
        }
        _manager = ads.get(0);

        // 注册监听器
        _manager.setNativeAdEventListener(new NativeADEventListener() {
          @Override
          public void onADExposed() {
            // 广告曝光
            LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateExposure", _slotId));
          }

          @Override
          public void onADClicked() {
            // 广告点击
            LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateClick", _slotId));
          }

          // Errors after binding reuse the load state, with the SDK error attached.
          @Override
          public void onADError(AdError error) {
            // 广告加载失败
            LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateLoad", _slotId, new LDError(error.getErrorCode(), error.getErrorMsg())));
          }

          @Override
          public void onADStatusChanged() {
            
          }
        });
        
        // 广告加载成功
        WritableMap extData = Arguments.createMap();
        extData.putString("title", _manager.getTitle());
        extData.putString("description", _manager.getDesc());
        extData.putString("imageUrl", _manager.getImgUrl());
        extData.putInt("imageWidth", _manager.getPictureWidth());
        extData.putInt("imageHeight", _manager.getPictureHeight());
        extData.putString("iconUrl", _manager.getIconUrl());
        // mediaUrlList is only added when the image list has entries, so for an ad without images
        // JavaScript sees no key rather than an empty array.
        if (!_manager.getImgList().isEmpty()) {
          WritableArray mediaUrlList = Arguments.createArray();
          for (String mediaUrl : _manager.getImgList()) {
            mediaUrlList.pushString(mediaUrl);
          }
          extData.putArray("mediaUrlList", mediaUrlList);
        }
        extData.putInt("appRating", _manager.getAppScore());
        double appPrice = _manager.getAppPrice();
        extData.putDouble("appPrice", Double.isNaN(appPrice) ? 0 : appPrice);
        extData.putBoolean("isAppAd", _manager.isAppAd());
        // 广告类型: 2 为视频, 3 为三图
        extData.putBoolean("isVideoAd", _manager.getAdPatternType() == 2);
        extData.putBoolean("isThreeImagesAd", _manager.getAdPatternType() == 3);
        extData.putString("callToAction", _manager.getCTAText());
        extData.putBoolean("skippable", _manager.isSkippable());
        extData.putInt("duration", _manager.getVideoDuration());
        // isVastAd is only true for a tag that is non-null and non-empty; vastTagUrl is sent as
        // returned, and may be null.
        extData.putBoolean("isVastAd", _manager.getVastTag() != null && !_manager.getVastTag().isEmpty());
        extData.putString("vastTagUrl", _manager.getVastTag());
        extData.putString("vastContent", _manager.getVastContent());
        // The load event carries no data and the prepare event carries extData; the views are
        // bound only after both events are sent.
        LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateLoad", _slotId));
        LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStatePrepare", _slotId, null, extData));

        // 创建广告视图
        createAdView();
      }

      @Override
      public void onNoAD(AdError error) {
        // 广告加载失败
        LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateLoad", _slotId, new LDError(error.getErrorCode(), error.getErrorMsg())));
      }
    };

    // Each createAd builds a new loader bound to the current activity; results come back through
    // adListener.
    _loader = new NativeUnifiedAD(_reactContext.getCurrentActivity(), _appId, _slotId, adListener);

    // Defaults for missing keys are one ad, play policy 1, and a video length of 5 to 60. The
    // durations are passed on as given, including zero or negative values.
    int adCount = _config.hasKey("adCount") ? _config.getInt("adCount") : 1;
    int videoPlayPolicy = _config.hasKey("videoPlayPolicy") ? _config.getInt("videoPlayPolicy") : 1;
    int defaultMinVideoDuration = 5;
    int minVideoDuration = _config.hasKey("minDuration") ? _config.getInt("minDuration") : defaultMinVideoDuration;
    _loader.setMinVideoDuration(minVideoDuration);
    int defaultMaxVideoDuration = 60;
    int maxVideoDuration = _config.hasKey("maxDuration") ? _config.getInt("maxDuration") : defaultMaxVideoDuration;
    _loader.setMaxVideoDuration(maxVideoDuration);
    _loader.setVideoPlayPolicy(videoPlayPolicy);
    _loader.setVideoADContainerRender(1);
    // Results arrive later through adListener, which sets _manager and then calls createAdView.
    _loader.loadData(adCount);
  }

  void createAdView() {
    if (_manager == null) {
      return;
    }

    List<View> clickAbleViews = new ArrayList<>();
    clickAbleViews.add(_imagesContainer);
    // Only the images container is registered as clickable. The ad is bound to the container
    // before the pattern type decides which child is shown.
    _manager.bindAdToView(_reactContext.getCurrentActivity(), _nativeAdContainer, null, clickAbleViews);
    
    int adPatternType = _manager.getAdPatternType();
    // Pattern type 2 is video: the media view replaces the images, with mute and detailMute
    // defaulting to false and autoPlayPolicy to 1 when their keys are missing.
    if (adPatternType == 2) {
      // 视频广告
      _mediaView.setVisibility(View.VISIBLE);
      _imagesContainer.setVisibility(View.GONE);

      VideoOption.Builder videoOptionBuilder = new VideoOption.Builder();
      videoOptionBuilder.setAutoPlayMuted(_config.hasKey("mute") && _config.getBoolean("mute"));
      videoOptionBuilder.setAutoPlayPolicy(_config.hasKey("autoPlayPolicy") ? _config.getInt("autoPlayPolicy") : 1);
      videoOptionBuilder.setDetailPageMuted(_config.hasKey("detailMute") && _config.getBoolean("detailMute"));
      _manager.bindMediaView(_mediaView, videoOptionBuilder.build(), new NativeADMediaListener() {

        @Override
        public void onVideoInit() {
          
        }

        @Override
        public void onVideoLoading() {
          
        }

        @Override
        public void onVideoReady() {
          
        }

        // Video start is the only place this view reports LDAdStateVisible, so image ads never
        // send that state.
        @Override
        public void onVideoStart() {
          // 视频播放
          LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateVisible", _slotId));
        }

        @Override
        public void onVideoPause() {
          
        }

        @Override
        public void onVideoCompleted() {
          // 视频播放完毕
          LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStatePlayFinish", _slotId));
        }

        // Playback errors reuse the load state, with the error attached.
        @Override
        public void onVideoError(AdError error) {
          // 视频播放失败
          LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateLoad", _slotId, new LDError(error.getErrorCode(), error.getErrorMsg())));
        }

        @Override
        public void onVideoClicked() {
          // 视频点击
          LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateClick", _slotId));
        }

        @Override
        public void onVideoLoaded(int videoDuration) {
          
        }

        @Override
        public void onVideoStop() {
          
        }

        @Override
        public void onVideoResume() {
          
        }
      });
    } else if ((_manager.getImgUrl() != null && !_manager.getImgUrl().isEmpty()) || (_manager.getImgList() != null && _manager.getImgList().size() > 0)) {
      // 图文/大图/三图广告
      _imagesContainer.setVisibility(View.VISIBLE);
      _mediaView.setVisibility(View.GONE);

      // The image list is preferred, and the single image URL is used only when the list is null
      // or empty. Example: a list of three URLs fills all three slots, while one main image fills
      // slot 0 and hides slots 1 and 2. An ad with neither video nor images leaves the visibility
      // unchanged.
      List<String> imageList = new ArrayList<>();
      if (_manager.getImgList() != null && _manager.getImgList().size() > 0) {
        imageList.addAll(_manager.getImgList());
      } else {
        imageList.add(_manager.getImgUrl());
      }

      // Exactly three slots are visited: URLs past the third are ignored, and unused slots are
      // hidden so images from an earlier ad do not stay on screen.
      for (int i = 0; i < 3; i++) {
        ImageView imageView = (ImageView)_imagesContainer.getChildAt(i);
        if (i < imageList.size()) {
          String imageUrl = imageList.get(i);

          imageView.setVisibility(View.VISIBLE);
          Picasso.get().load(imageUrl).into(imageView);
        } else {
          imageView.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Detaching destroys the current ad and unregisters the lifecycle listener added in the
    // constructor.
    if (_manager != null) {
      _manager.destroy();
      _manager = null;
    }

    if (_reactContext != null) {
      _reactContext.removeLifecycleEventListener(this);
    }
  }

  @Override
  public void onHostResume() {
    // Host resume calls resume on the current ad if there is one; host pause and destroy do
    // nothing here.
    if (_manager != null) {
      _manager.resume();
    }
  }

  @Override
  public void onHostPause() {
    
  }

  @Override
  public void onHostDestroy() {
    
  }
}

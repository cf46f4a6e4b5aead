/*
 * Bridges React Native calls to the WeChat Open SDK through one shared instance. registerApp must
 * run first, since it creates the SDK agent and stores the app id and response handler that the
 * other methods read. The send methods turn ReadableMap options into SDK auth, share or pay
 * requests and return only whether the request was sent. Results arrive later, when a callback
 * activity passes its intent to handleIntent, which routes it through the agent to onResp; there
 * each response becomes a WritableMap delivered to the stored handler.
 */
package com.gallalin.library.wechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.gallalin.library.ldconnect.LDConnect;
import com.gallalin.library.ldconnect.LDConnectResponseHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatManager implements LDConnect, IWXAPIEventHandler {

  /**
   * Being volatile, together with the double-checked lock in sharedInstance, keeps other threads
   * from seeing a partly constructed instance.
   */
  private static volatile WechatManager _instance = null;
  /**
   * Created by registerApp; while it is null, isAvailable, openApp and handleIntent return false
   * and getApiVersion returns an empty string.
   */
  private IWXAPI _agent;
  private String _appId;
  /**
   * Receives the converted responses in onResp and is replaced on each registerApp call.
   */
  private LDConnectResponseHandler _handler;

  private WechatManager() {
  }

  /**
   * The outer check skips locking once the instance exists; the inner check stops two threads that
   * both saw null from each creating one.
   */
  public static WechatManager sharedInstance() {
    if (_instance == null) {
      synchronized (WechatManager.class) {
        if (_instance == null) {
          _instance = new WechatManager();
        }
      }
    }

    return _instance;
  }

  @Override
  public boolean registerApp(ReactContext context, String appId, ReadableMap options, LDConnectResponseHandler handler) {
    // Only the first call builds the agent, so a later call with another app id or checkSignature
    // option reuses it and only re-registers and replaces the stored id and handler.
    if (_agent == null) {
      // Signature checking stays on unless the options explicitly set it to false.
      boolean checkSignature = true;
      if (options.hasKey("checkSignature")) {
        checkSignature = options.getBoolean("checkSignature");
      }
      _agent = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, checkSignature);
    }

    _appId = appId;
    _handler = handler;

    return _agent.registerApp(appId);
  }

  @Override
  public boolean isAvailable() {
    if (_agent != null) {
      return _agent.isWXAppInstalled();
    } else {
      return false;
    }
  }

  @Override
  public String getApiVersion() {
    if (_agent != null) {
      // The SDK's integer API level is returned as text.
      return String.valueOf(_agent.getWXAppSupportAPI());
    } else {
      return "";
    }
  }

  @Override
  public boolean openApp(ReadableMap options) {
    if (_agent != null) {
      return _agent.openWXApp();
    } else {
      return false;
    }
  }

  @Override
  public boolean sendAuthRequest(ReadableMap options) {
    // Without these options the request asks for the "snsapi_userinfo" scope with an empty state.
    String scope = "snsapi_userinfo";
    if (options.hasKey("scope")) {
      scope = options.getString("scope");
    }
    String state = "";
    if (options.hasKey("state")) {
      state = options.getString("state");
    }

    SendAuth.Req req = new SendAuth.Req();
    req.scope = scope;
    req.state = state;

    return _agent.sendReq(req);
  }

  @Override
  public boolean sendShareRequest(ReadableMap options) {
    // A missing "type" or "scene" falls back to text and session.
    int type = Wechat.SHARE_DATA_TYPE_TEXT;
    if (options.hasKey("type")) {
      type = options.getInt("type");
    }

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.scene = Wechat.SHARE_SCENE_SESSION;
    if (options.hasKey("scene")) {
      req.scene = options.getInt("scene");
    }

    WXMediaMessage message = new WXMediaMessage();
    if (type == Wechat.SHARE_DATA_TYPE_TEXT) {
      WXTextObject object = new WXTextObject();
      if (options.hasKey("text")) {
        object.text = options.getString("text");
      }
      // Text messages reuse the text as their description, so both fields carry the same value.
      message.description = object.text;
      message.mediaObject = object;
    } else {
      if (options.hasKey("title")) {
        message.title = options.getString("title");
      }
      if (options.hasKey("description")) {
        message.description = options.getString("description");
      }

      // If loading fails, resolveImage returns null; no thumb image is set and the share goes
      // ahead without one.
      Bitmap thumbnail = null;
      if (options.hasKey("thumbnail")) {
        thumbnail = this.resolveImage(options.getString("thumbnail"));
      }
      if (thumbnail != null) {
        message.setThumbImage(thumbnail);
      }

      // Each branch builds the SDK object for its type code; a type outside the six codes keeps
      // its title, description and thumbnail but gets no media object.
      if (type == Wechat.SHARE_DATA_TYPE_IMAGE) {
        Bitmap image = null;
        if (options.hasKey("image")) {
          image = this.resolveImage(options.getString("image"));
        }
        message.mediaObject = new WXImageObject(image);
      } else if (type == Wechat.SHARE_DATA_TYPE_MUSIC) {
        WXMusicObject object = new WXMusicObject();
        if (options.hasKey("url")) {
          object.musicUrl = options.getString("url");
        }
        if (options.hasKey("lowUrl")) {
          object.musicLowBandUrl = options.getString("lowUrl");
        }
        if (options.hasKey("dataUrl")) {
          object.musicDataUrl = options.getString("dataUrl");
        }
        if (options.hasKey("lowDataUrl")) {
          object.musicLowBandDataUrl = options.getString("lowDataUrl");
        }
        message.mediaObject = object;
      } else if (type == Wechat.SHARE_DATA_TYPE_VIDEO) {
        WXVideoObject object = new WXVideoObject();
        if (options.hasKey("url")) {
          object.videoUrl = options.getString("url");
        }
        if (options.hasKey("lowUrl")) {
          object.videoLowBandUrl = options.getString("lowUrl");
        }
        message.mediaObject = object;
      } else if (type == Wechat.SHARE_DATA_TYPE_WEB) {
        WXWebpageObject object = new WXWebpageObject();
        if (options.hasKey("url")) {
          object.webpageUrl = options.getString("url");
        }
        message.mediaObject = object;
      } else if (type == Wechat.SHARE_DATA_TYPE_MINI) {
        WXMiniProgramObject object = new WXMiniProgramObject();
        if (options.hasKey("url")) {
          object.webpageUrl = options.getString("url");
        }
        if (options.hasKey("userName")) {
          object.userName = options.getString("userName");
        }
        if (options.hasKey("path")) {
          object.path = options.getString("path");
        }
        if (options.hasKey("withShareTicket")) {
          object.withShareTicket = options.getBoolean("withShareTicket");
        }
        if (options.hasKey("miniprogramType")) {
          object.miniprogramType = options.getInt("miniprogramType");
        }
        message.mediaObject = object;
      }
    }

    req.transaction = this.buildTransaction(type);
    req.message = message;

    return _agent.sendReq(req);
  }

  @Override
  public boolean sendPayRequest(ReadableMap options) {
    PayReq request = new PayReq();
    // The app id comes from the last registerApp call, not from the options.
    request.appId = _appId;
    if (options.hasKey("partnerId")) {
      request.partnerId = options.getString("partnerId");
    }
    if (options.hasKey("prepayId")) {
      request.prepayId = options.getString("prepayId");
    }
    // "Sign=WXPay" is used unless the caller supplies "package".
    request.packageValue = "Sign=WXPay";
    if (options.hasKey("package")) {
      request.packageValue = options.getString("package");
    }
    if (options.hasKey("nonce")) {
      request.nonceStr = options.getString("nonce");
    }
    if (options.hasKey("timestamp")) {
      request.timeStamp = options.getString("timestamp");
    }
    if (options.hasKey("sign")) {
      request.sign = options.getString("sign");
    }

    return _agent.sendReq(request);
  }

  @Override
  public void onResp(BaseResp resp) {
    // Without a registered handler, responses are dropped.
    if (_handler == null) {
      return;
    }
    // Every response carries errorCode, errorMessage and the SDK type code; auth and pay responses
    // add their own fields before dispatch.
    WritableMap result = Arguments.createMap();
    result.putInt("errorCode", resp.errCode);
    result.putString("errorMessage", resp.errStr);
    result.putInt("type", resp.getType());

    if (resp instanceof SendAuth.Resp) {
      SendAuth.Resp response = (SendAuth.Resp) resp;
      result.putString("code", response.code);
      result.putString("state", response.state);
      result.putString("language", response.lang);
      result.putString("country", response.country);
      _handler.handleAuthResponse(result);
    } else if (resp instanceof SendMessageToWX.Resp) {
      _handler.handleShareResponse(result);
    } else if (resp instanceof PayResp) {
      PayResp response = (PayResp) resp;
      result.putString("result", response.returnKey);
      _handler.handlePayResponse(result);
    }
  }

  @Override
  public void onReq(BaseReq req) {

  }

  // Dispatches the callback intent to this handler and closes the calling activity.
  public boolean handleIntent(Intent intent, Activity activity) {
    // With no agent, the activity is left open and false is returned.
    if (_agent == null) {
      return false;
    } else {
      // The activity is finished even when the agent reports false.
      boolean result = _agent.handleIntent(intent, this);
      if (activity != null) {
        activity.finish();
      }
      return result;
    }
  }

  private Bitmap resolveImage(String imageUrl) {
    return resolveImage(imageUrl, 0, 0);
  }

  /**
   * Picasso's get() loads synchronously on the calling thread; any failure is printed and null is
   * returned. Resizing with a centre crop applies only when both sizes are positive, so the
   * one-argument overload's 0, 0 keeps the original size.
   */
  private Bitmap resolveImage(String imageUrl, int width, int height) {
    RequestCreator creator = Picasso.get().load(imageUrl);
    if (width > 0 && height > 0) {
      creator = creator.resize(width, height).centerCrop();
    }

    Bitmap bitmap = null;
    try {
      bitmap = creator.get();
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    return bitmap;
  }

  /**
   * Combines the type with the current milliseconds, so type 4 sent at 1000 ms gives "tx4@1000";
   * two requests of the same type in the same millisecond get equal ids.
   */
  private String buildTransaction(final int type) {
    return "tx" + type + "@" + System.currentTimeMillis();
  }
}

/*
 * Drives the library's React Native packages under Robolectric, one text line at a time. The run
 * method parses each line and sends it to a module method, a view manager or a host step, then
 * lets the main looper run and prints any intents the library started. CatalystInstance, its queue
 * configuration and every JavaScript module are dynamic proxies answered by catalyst, uiQueue and
 * jsModule, so each event the library emits lands in _events and is printed. Module methods run on
 * one executor thread and block the caller until they return. Because wechatAnswers reads sent, a
 * request must already have been drained by an earlier run before WeChat can answer it.
 */
package com.gallalin.library.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.gallalin.library.buad.BUAdPackage;
import com.gallalin.library.example.wxapi.WXEntryActivity;
import com.gallalin.library.example.wxapi.WXPayEntryActivity;
import com.gallalin.library.gdtad.GDTAdPackage;
import com.gallalin.library.ldad.LDAdPackage;
import com.gallalin.library.qq.QQPackage;
import com.gallalin.library.umeng.UmengPackage;
import com.gallalin.library.wechat.WechatPackage;
import com.squareup.picasso.PicassoProvider;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays React Native's part for the library under Robolectric, Android's host here, since React
 * Native's JavaScript runtime cannot run on these machines. It builds a ReactApplicationContext with
 * a CatalystInstance stand-in, lists the library's packages as an app does, calls module methods on
 * a native-modules thread, renders views through their managers, and prints every event that
 * JavaScript would receive. It also gives the steps a device gives: lifecycle, taps, time, installed
 * apps, activity results and WeChat's answers.
 */
public class ExampleHost {
    /**
     * One event as JavaScript receives it: a device event has tag 0.
     */
    private static class Event {
        /**
         * Zero when the event came through emit; otherwise the view tag that receiveEvent was
         * given.
         */
        final int tag;
        final String name;
        final ReadableMap data;

        Event(int tag, String name, ReadableMap data) {
            this.tag = tag;
            this.name = name;
            this.data = data;
        }
    }

    /**
     * Group 1 is the name, group 2 the optional method after a single dot, and group 3 all text up
     * to the final parenthesis. For example, Foo.bar(1, "x") gives Foo, bar and 1, "x", while
     * click(3) leaves group 2 null.
     */
    private static final Pattern CALL = Pattern.compile("^(\\w+)(?:\\.(\\w+))?\\((.*)\\)$");

    /**
     * Every recorded event in arrival order; events and states only filter this list and never
     * clear it.
     */
    private final List<Event> _events = new ArrayList<>();
    /**
     * The argument array of each Callback invocation, in the order the modules called back.
     */
    public final List<Object[]> callbacks = new ArrayList<>();
    /**
     * The constants each module gave JavaScript, by module name.
     */
    public final Map<String, Map<String, Object>> constants = new HashMap<>();
    /**
     * The intents the library handed to other apps (QQ, WeChat), oldest first.
     */
    public final List<Intent> sent = new ArrayList<>();

    /**
     * Built from the Robolectric application; each module and manager gets this same instance
     * before it is given the proxy CatalystInstance.
     */
    public final ReactApplicationContext context;
    public final Activity activity;
    private final ActivityController<Activity> _activityController;
    private final ThemedReactContext _themedContext;
    /**
     * Keyed by getName, so a later package whose module has the same name replaces the earlier
     * one.
     */
    private final Map<String, NativeModule> _modules = new HashMap<>();
    private final Map<String, ViewManager> _managers = new HashMap<>();
    /**
     * Tag to the root view mounted for it; the remove step drops the entry and detaches the view.
     */
    private final Map<Integer, View> _views = new HashMap<>();
    /**
     * A single thread, so module calls run one after another and never on the main looper, which
     * uiQueue treats as the UI thread.
     */
    private final ExecutorService _nativeModulesThread = Executors.newSingleThreadExecutor();
    /**
     * Starts at 1 because tag 0 marks device events in Event, events and states.
     */
    private int _nextTag = 1;

    public ExampleHost() {
        // On a device the app's merged manifest starts Picasso's provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The modules are constructed with the context before it has an instance;
        // initializeWithInstance follows once all packages are listed.
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new LDAdPackage());
        packages.add(new BUAdPackage());
        packages.add(new GDTAdPackage());
        packages.add(new QQPackage());
        packages.add(new WechatPackage());
        packages.add(new UmengPackage("example"));
        for (ReactPackage reactPackage : packages) {
            // The package order decides which module wins when two report the same name.
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                _modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                _managers.put(manager.getName(), manager);
            }
        }
        // From here on, getJSModule and getNativeModule calls from the library reach catalyst.
        context.initializeWithInstance(proxy(CatalystInstance.class, this::catalyst));
        // setup takes the activity through create, start and resume, so it has a content view to
        // mount components in.
        _activityController = Robolectric.buildActivity(Activity.class).setup();
        activity = _activityController.get();
        // Makes the activity current for the context before any module call or render.
        context.onHostResume(activity);
        // createView in render needs this themed context, which is tied to the activity.
        _themedContext = new ThemedReactContext(context, activity);
        // Runs whatever the setup steps posted to the main looper before the first line is read.
        idle();
    }

    /**
     * Runs one line of a calls file: Module.method(args), Module.getConstants(), ViewName({props})
     * or a host step such as click(tag, "text"). Arguments are JSON.
     */
    public void run(String line) throws Exception {
        line = line.trim();
        // Blank lines and lines starting with # are skipped without being echoed.
        if (line.isEmpty() || line.startsWith("#")) return;
        print("> " + line);
        Matcher matcher = CALL.matcher(line);
        if (!matcher.matches()) throw new IllegalArgumentException("not a call: " + line);
        String name = matcher.group(1);
        String method = matcher.group(2);
        // Wraps the argument text in brackets so comma-separated JSON values parse as one array;
        // () gives an empty array.
        JSONArray args = new JSONArray("[" + matcher.group(3) + "]");
        if (method != null) {
            call(name, method, args);
        } else if (Character.isUpperCase(name.charAt(0))) {
            print("tag " + render(name, args.getJSONObject(0)));
        } else {
            step(name, args);
        }
        // Lets main-looper work posted during the call run before the started intents are
        // collected.
        idle();
        drainSent();
    }

    private void call(String moduleName, String methodName, JSONArray args) throws Exception {
        NativeModule module = _modules.get(moduleName);
        if (module == null) throw new IllegalArgumentException("no module " + moduleName);
        // getConstants is handled by name, before any @ReactMethod lookup, and the result is kept
        // in constants.
        if (methodName.equals("getConstants")) {
            constants.put(moduleName, ((BaseJavaModule) module).getConstants());
            print("constants " + moduleName + " " + json(constants.get(moduleName)));
            return;
        }
        // getMethods also returns inherited public methods; the first annotated method with that
        // name is used, whatever its parameter count.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                Object[] values = arguments(moduleName + "." + methodName, method.getParameterTypes(), args);
                // React Native calls module methods on its native-modules thread, never the main one.
                _nativeModulesThread.submit(() -> method.invoke(module, values)).get();
                return;
            }
        }
        throw new IllegalArgumentException("no method " + moduleName + "." + methodName);
    }

    private Object[] arguments(String label, Class<?>[] types, JSONArray args) throws JSONException {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Arguments are matched by position: missing trailing ones become null and extra ones
            // are ignored.
            Object arg = i < args.length() ? fromJson(args.get(i)) : null;
            if (types[i] == Callback.class) {
                // A Callback slot still uses up its position, and whatever JSON sits there is
                // dropped. For (String, Callback) called with ("x"), the values are "x" and this
                // callback.
                values[i] = (Callback) results -> {
                    callbacks.add(results);
                    print("callback " + label + " " + json(results));
                };
            } else if (types[i] == int.class) {
                // An int parameter needs a number at its position; null or a missing argument
                // makes the cast and unboxing throw.
                values[i] = ((Number) arg).intValue();
            } else if (types[i] == double.class) {
                // Widens any number; for example, JSON 3, which parses as an Integer, arrives as
                // 3.0.
                values[i] = ((Number) arg).doubleValue();
            } else {
                // Other parameters receive fromJson's value as is, so objects arrive as
                // JavaOnlyMap and arrays as JavaOnlyArray.
                values[i] = arg;
            }
        }
        return values;
    }

    /**
     * Creates the view as React Native does, gives it the tag as its id, sets its props through the
     * manager and mounts it in the activity. Returns the tag.
     */
    public int render(String managerName, JSONObject props) throws JSONException {
        ViewManager manager = _managers.get(managerName);
        if (manager == null) throw new IllegalArgumentException("no view manager " + managerName);
        // Passes null for the three arguments after the themed context.
        View view = manager.createView(_themedContext, null, null, null);
        int tag = _nextTag++;
        // The id is the tag, so a view can be matched to its tag by getId.
        view.setId(tag);
        // The props go through fromJson into a JavaOnlyMap and are applied by the manager's
        // property setters.
        manager.updateProperties(view, new ReactStylesDiffMap((ReadableMap) fromJson(props)));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The component fills the width and gets a fixed height of 600 pixels in the activity's
        // content frame.
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        _views.put(tag, view);
        return tag;
    }

    /**
     * The component rendered with the tag.
     */
    public View view(int tag) {
        return _views.get(tag);
    }

    private void step(String name, JSONArray args) throws Exception {
        switch (name) {
            case "pause":
                // React Native's activity hands its pause and resume to the context.
                _activityController.pause();
                context.onHostPause();
                break;
            case "resume":
                _activityController.resume();
                context.onHostResume(activity);
                break;
            case "click":
                // A missing second argument gives null, which makes click tap the first view with
                // a click listener.
                click(args.getInt(0), args.optString(1, null));
                break;
            case "remove":
                // The tag must be one that is still rendered; an unknown tag gives null here and
                // the next line fails.
                View view = _views.remove(args.getInt(0));
                ((ViewGroup) view.getParent()).removeView(view);
                break;
            case "wait":
                // Advances the main looper's clock by the given milliseconds and runs every task
                // that falls due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(args.getLong(0)));
                break;
            case "install":
                install(args.getString(0));
                break;
            case "onActivityResult":
                Intent data = new Intent();
                // Arguments are request code, result code and an optional object of extras; with
                // no object the intent carries an empty bundle.
                data.putExtras(bundle(args.optJSONObject(2)));
                context.onActivityResult(activity, args.getInt(0), args.getInt(1), data);
                break;
            case "wechatAnswers":
                // optJSONObject returns null when no argument is given, and wechatAnswers then
                // uses empty fields.
                wechatAnswers(args.optJSONObject(0));
                break;
            default:
                throw new IllegalArgumentException("no host step " + name);
        }
    }

    /**
     * The user taps the view showing the text inside the component with the tag; with no text, the
     * first view in it that answers taps.
     */
    public void click(int tag, String text) {
        // The search starts at the component's root view, so the root itself can be the match.
        View target = find(_views.get(tag), text);
        if (target == null) throw new IllegalArgumentException("nothing to tap in " + tag + (text == null ? "" : " showing " + text));
        target.performClick();
    }

    private View find(View view, String text) {
        // A view that is invisible or gone hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) return null;
        // With no text, a view matches if it has a click listener; with text, it must be a
        // TextView whose text equals it exactly.
        if (text == null ? view.hasOnClickListeners() : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order; the first match found is returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Puts an app on the device: QQ (com.tencent.mobileqq) or WeChat (com.tencent.mm, with its SDK
     * version, its pay entry and a launcher activity).
     */
    public void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        // These meta-data entries are added for every package installed this way, QQ included.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", packageName + ".plugin.base.stub.WXPayEntryActivity");
        info.signatures = new Signature[] {new Signature("30820101")};
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.installPackage(info);
        // The launcher is named from the package, for example com.tencent.mm.ui.LauncherUI, and
        // gets a MAIN/LAUNCHER filter so queries for the launch activity find it.
        ComponentName launcher = new ComponentName(packageName, packageName + ".ui.LauncherUI");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * WeChat answers the last request the SDK sent it, into the app's WXEntryActivity (or
     * WXPayEntryActivity for pay), as WeChat's intent.
     */
    public void wechatAnswers(JSONObject fields) throws JSONException {
        Intent request = null;
        // Keeps overwriting the match so the last intent sent to WeChat wins.
        for (Intent intent : sent) {
            if ("com.tencent.mm".equals(packageOf(intent))) request = intent;
        }
        if (request == null) throw new IllegalStateException("nothing was sent to WeChat");
        fields = fields == null ? new JSONObject() : fields;
        // A missing command type reads as 0, which falls through to the share answer below.
        int type = request.getIntExtra("_wxapi_command_type", 0);
        BaseResp resp;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = fields.optString("code", null);
            auth.state = fields.optString("state", null);
            auth.lang = fields.optString("lang", null);
            auth.country = fields.optString("country", null);
            resp = auth;
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResp pay = new PayResp();
            pay.returnKey = fields.optString("returnKey", null);
            resp = pay;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        // Without errCode the answer reports 0, whatever the response type.
        resp.errCode = fields.optInt("errCode", 0);
        resp.errStr = fields.optString("errStr", null);
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // Copies only the request's SDK version, app package, content and checksum onto the
        // answer, dropping every other request extra.
        Bundle signed = new Bundle(request.getExtras());
        signed.keySet().retainAll(Arrays.asList(ConstantsAPI.SDK_VERSION, ConstantsAPI.APP_PACKAGE, ConstantsAPI.CONTENT, ConstantsAPI.CHECK_SUM));
        extras.putAll(signed);
        // Pay answers go to WXPayEntryActivity, all others to WXEntryActivity.
        Class<? extends Activity> entry = type == ConstantsAPI.COMMAND_PAY_BY_WX ? WXPayEntryActivity.class : WXEntryActivity.class;
        Intent answer = new Intent(activity, entry).putExtras(extras);
        // setup runs the entry's onCreate, which passes this intent to WechatManager.handleIntent.
        Robolectric.buildActivity(entry, answer).setup();
    }

    /**
     * Prints each intent the library started since the last step, as the receiving app sees it.
     */
    private void drainSent() {
        Intent intent;
        // Each call takes the next started intent off the application's queue, until none is left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // a copy, since Robolectric's PendingIntent cache merges the extras of later requests
            intent = new Intent(intent);
            sent.add(intent);
            String packageName = packageOf(intent);
            if ("com.tencent.mm".equals(packageName)) {
                print("WeChat receives " + describeWechat(intent.getExtras()));
            } else if (packageName != null && !packageName.equals(activity.getPackageName())) {
                print(packageName + " receives " + json(intent.getExtras()));
            }
        }
    }

    private static String packageOf(Intent intent) {
        // An explicit component's package wins over the intent's package; an implicit intent with
        // neither gives null.
        return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
    }

    private static String describeWechat(Bundle extras) {
        // An intent without extras is reported as a plain launch of WeChat.
        if (extras == null) return "a launch";
        Map<String, Object> seen = new HashMap<>();
        // A missing command type reads as 0, which matches no branch, so only the type is printed.
        int type = extras.getInt("_wxapi_command_type");
        seen.put("type", type);
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req(extras);
            seen.put("scope", req.scope);
            seen.put("state", req.state);
        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Req req = new SendMessageToWX.Req(extras);
            WXMediaMessage message = req.message;
            seen.put("scene", req.scene);
            seen.put("title", message.title);
            seen.put("description", message.description);
            seen.put("mediaType", message.getType());
            // Thumbnails and images are reported only as present or absent, never as their bytes.
            seen.put("thumbnail", message.thumbData != null);
            WXMediaMessage.IMediaObject object = message.mediaObject;
            if (object instanceof WXWebpageObject) seen.put("url", ((WXWebpageObject) object).webpageUrl);
            if (object instanceof WXMusicObject) seen.put("url", ((WXMusicObject) object).musicUrl);
            if (object instanceof WXVideoObject) seen.put("url", ((WXVideoObject) object).videoUrl);
            if (object instanceof WXMiniProgramObject) seen.put("url", ((WXMiniProgramObject) object).webpageUrl);
            if (object instanceof WXImageObject) seen.put("image", ((WXImageObject) object).imageData != null);
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq req = new PayReq();
            req.fromBundle(extras);
            seen.put("appId", req.appId);
            seen.put("partnerId", req.partnerId);
            seen.put("prepayId", req.prepayId);
            seen.put("package", req.packageValue);
            seen.put("nonce", req.nonceStr);
            seen.put("timestamp", req.timeStamp);
            seen.put("sign", req.sign);
        }
        return json(seen);
    }

    /**
     * Lets the main looper run what is due, as the UI thread does between JavaScript's calls.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object catalyst(Method method, Object[] args) {
        switch (method.getName()) {
            case "getReactQueueConfiguration":
                // Whatever queue getter is called, the answer is a MessageQueueThread proxy backed
                // by uiQueue, so every queue runs on the main looper.
                return proxy(ReactQueueConfiguration.class, (m, a) -> proxy(MessageQueueThread.class, this::uiQueue));
            case "getJSModule":
                // Each request builds a fresh proxy of the asked interface, answered by jsModule.
                return proxy((Class<?>) args[0], this::jsModule);
            case "getNativeModule":
            case "hasNativeModule":
                NativeModule found = null;
                for (NativeModule module : _modules.values()) {
                    // Matches by class through isInstance or by name; when several modules match,
                    // the last one iterated wins.
                    if (args[0] instanceof Class ? ((Class<?>) args[0]).isInstance(module) : module.getName().equals(args[0])) found = module;
                }
                // hasNativeModule answers whether a match was found; getNativeModule returns the
                // match, or null when there is none.
                return method.getName().equals("hasNativeModule") ? (Object) (found != null) : found;
            default:
                return null;
        }
    }

    /**
     * React Native's UI queue is the main looper.
     */
    private Object uiQueue(Method method, Object[] args) {
        switch (method.getName()) {
            case "runOnQueue":
                // Posted work runs only when the looper is idled, by idle, a wait step or the end
                // of run.
                new Handler(Looper.getMainLooper()).post((Runnable) args[0]);
                return null;
            case "isOnThread":
                // True only on the main thread, so calls made from the native-modules executor see
                // false.
                return Looper.myLooper() == Looper.getMainLooper();
            default:
                return null;
        }
    }

    /**
     * JavaScript's side of RCTDeviceEventEmitter.emit and RCTEventEmitter.receiveEvent.
     */
    private Object jsModule(Method method, Object[] args) {
        if (method.getName().equals("emit")) {
            // Arguments are emit's event name and data; device events are recorded under tag 0.
            record(0, (String) args[0], (ReadableMap) args[1]);
        } else if (method.getName().equals("receiveEvent")) {
            // Arguments are receiveEvent's view tag, event name and data.
            record((Integer) args[0], (String) args[1], (ReadableMap) args[2]);
        }
        return null;
    }

    private void record(int tag, String name, ReadableMap data) {
        _events.add(new Event(tag, name, data));
        // Printed as "event name data" for device events, or "view tag name data" for view events.
        print((tag == 0 ? "event " : "view " + tag + " ") + name + " " + json(data));
    }

    /**
     * The events received so far under the name, with the tag (0 for device events).
     */
    public List<ReadableMap> events(int tag, String name) {
        List<ReadableMap> found = new ArrayList<>();
        for (Event event : _events) {
            // Both the tag and the name must match exactly; with no match the list is empty.
            if (event.tag == tag && event.name.equals(name)) found.add(event.data);
        }
        return found;
    }

    /**
     * The states of the ad events received so far with the tag (0 for device events), in order.
     */
    public List<String> states(int tag) {
        List<String> states = new ArrayList<>();
        // Reads the state string of each LDAdEventStateChange event with the tag, in arrival
        // order.
        for (ReadableMap data : events(tag, "LDAdEventStateChange")) {
            states.add(data.getString("state"));
        }
        return states;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
            // toString gives the interface's simple name; the other Object methods get null.
            if (method.getDeclaringClass() == Object.class) return method.getName().equals("toString") ? type.getSimpleName() : null;
            Object result = answer.handle(method, args);
            // A null answer for a primitive boolean return would throw when unboxed, so it becomes
            // false.
            if (result == null && method.getReturnType() == boolean.class) return false;
            return result;
        });
    }

    private interface Answer {
        Object handle(Method method, Object[] args);
    }

    static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JavaOnlyMap map = new JavaOnlyMap();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object item = fromJson(object.get(key));
                // Each value goes through fromJson first, so nested objects and arrays become
                // JavaOnlyMap and JavaOnlyArray.
                if (item instanceof ReadableMap) map.putMap(key, (ReadableMap) item);
                else if (item instanceof ReadableArray) map.putArray(key, (ReadableArray) item);
                else if (item instanceof String) map.putString(key, (String) item);
                else if (item instanceof Boolean) map.putBoolean(key, (Boolean) item);
                else if (item instanceof Integer) map.putInt(key, (Integer) item);
                else if (item instanceof Number) map.putDouble(key, ((Number) item).doubleValue());
                else map.putNull(key);
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) items.add(fromJson(array.get(i)));
            return JavaOnlyArray.from(items);
        }
        // JSONObject.NULL becomes Java null; strings, booleans and numbers pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    private static Bundle bundle(JSONObject object) throws JSONException {
        Bundle bundle = new Bundle();
        // A null object gives an empty bundle rather than a failure.
        if (object == null) return bundle;
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            // Integer becomes an int and other numbers become doubles; anything else, nested
            // objects and JSON null included, is stored as its string form, so JSON null becomes
            // "null".
            if (value instanceof Integer) bundle.putInt(key, (Integer) value);
            else if (value instanceof Number) bundle.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else bundle.putString(key, String.valueOf(value));
        }
        return bundle;
    }

    static String json(Object value) {
        // plain turns maps into sorted maps and arrays into lists first, so wrap yields JSON text
        // with keys in a stable order.
        return String.valueOf(JSONObject.wrap(plain(value)));
    }

    /**
     * React Native's maps and arrays, bundles and argument lists as plain maps (keys in order) and
     * lists.
     */
    private static Object plain(Object value) {
        // These conversions fall through to the Map and List branches below, which also convert
        // nested values.
        if (value instanceof ReadableMap) value = ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) value = ((ReadableArray) value).toArrayList();
        if (value instanceof Object[]) value = Arrays.asList((Object[]) value);
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            // TreeMap sorts keys, so a bundle holding b and a prints as {"a":…,"b":…} whatever
            // order it was filled in.
            Map<String, Object> map = new TreeMap<>();
            for (String key : bundle.keySet()) map.put(key, plain(bundle.get(key)));
            return map;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) map.put(String.valueOf(entry.getKey()), plain(entry.getValue()));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(plain(item));
            return list;
        }
        return value;
    }

    static void print(String line) {
        // Shares standard output with the log stream, so printed calls and library log lines
        // appear interleaved in order.
        System.out.println(line);
    }
}

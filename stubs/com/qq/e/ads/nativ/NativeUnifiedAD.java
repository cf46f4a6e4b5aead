// Stand-in for the GDT ad SDK, which no registry serves: loads native ads on the main looper. Their
// material comes from system properties, so that a run can point it at its own files or a loopback
// server: gdt.native.title, gdt.native.desc, gdt.native.images (URLs split by commas),
// gdt.native.icon and gdt.native.pattern (2 video, 3 three images, else one image).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeUnifiedAD {
    private final String _appId;
    private final NativeADUnifiedListener _listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        _appId = appId;
        _listener = listener;
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdError error = AdError.checkAppId(_appId);
            if (error != null) {
                _listener.onNoAD(error);
                return;
            }
            String images = System.getProperty("gdt.native.images", "");
            List<String> imageList = images.isEmpty() ? new ArrayList<>() : Arrays.asList(images.split(","));
            int patternType = Integer.parseInt(System.getProperty("gdt.native.pattern", "1"));
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(System.getProperty("gdt.native.title", "Ad"), System.getProperty("gdt.native.desc", ""),
                        imageList, System.getProperty("gdt.native.icon"), patternType));
            }
            _listener.onADLoaded(ads);
        });
    }
}

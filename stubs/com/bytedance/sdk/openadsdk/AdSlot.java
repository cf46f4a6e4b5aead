// Stand-in for the BU ad SDK, which no registry serves: what an ad request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String _codeId;
    private float _expressWidth;
    private float _expressHeight;
    private int _adCount = 1;
    private String _rewardName;
    private int _rewardAmount;

    public String getCodeId() {
        return _codeId;
    }

    public float getExpressViewAcceptedWidth() {
        return _expressWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return _expressHeight;
    }

    public int getAdCount() {
        return _adCount;
    }

    public String getRewardName() {
        return _rewardName;
    }

    public int getRewardAmount() {
        return _rewardAmount;
    }

    public static class Builder {
        private final AdSlot _slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            _slot._codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            _slot._expressWidth = width;
            _slot._expressHeight = height;
            return this;
        }

        /**
         * Ignored in this stub, as are the deep link, orientation, user ID and media extra setters
         * below, while the SDK's builder keeps these values on the slot.
         */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            _slot._adCount = count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setRewardName(String name) {
            _slot._rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            _slot._rewardAmount = amount;
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public AdSlot build() {
            return _slot;
        }
    }
}

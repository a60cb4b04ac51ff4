package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK platform. No platform client is installed here, so a share is
 * reported to the listener as failed.
 */
public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
		}
	}

	public static class ShareParams {
		String text, imageUrl;

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}

// Plain stand-in for the Weibo SDK's WebpageObject: a web page to share, with the text posted beside it.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
	public String defaultText;
}

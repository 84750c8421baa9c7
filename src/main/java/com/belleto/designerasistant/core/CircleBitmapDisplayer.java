package com.belleto.designerasistant.core;

/**
 * 圆形显示图片（UIL 自带的圆形显示器）
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}

package com.belleto.designerasistant.core;

public interface SwipeListViewListener {

	/**
	 * 关闭前的动作
	 * @param position
	 * @param toRight
	 */
	public void onStartClose(int position, boolean toRight);
	/**
	 * 关闭后执行的动作
	 */
	public void onClosed(int position, boolean fromRight);

	/**
	 * 打开前执行的动作
	 * @param position
	 * @param action
	 * @param right
	 */
	public void onStartOpen(int position, int action, boolean right);
	/**
	 * 打开列表后执行的动作
	 */
	public void onOpened(int position, boolean toRight);

	/**
	 * 用户滚动最后一项时候执行的动作
	 */
	public void onLastListItem();
	/**
	 * 用户滚动第一项的时候执行的动作
	 */
	public void onFirstListItem();
	
	/**
	 * 执行移动的动作
	 * @param position
	 * @param x
	 */
	public void onMove(int position, float x);

	/**
	 * 点击正在展示的视图执行的动作
	 */
	public void onClickFrontView(int position);

	/**
	 * 点击背部视图的动作
	 * @param position
	 */
	public void onClickBackView(int position);

	/**
	 * 行的选择状态改变时执行
	 * @param position
	 * @param selected
	 */
	public void onChoiceChanged(int position, boolean selected);

	/**
	 * 选择列表结束后执行的动作
	 */
	public void onChoiceEnded();

	/**
	 * 当列表开始选择的时候执行
	 */
	public void onChoiceStarted();

	/**
	 * listView改变布局或者数据有变化
	 */
	public void onListChanged();

	/**
	 * 在DISMISS的时候执行，也就是在删除的时候执行
	 * @param reverseSortedPositions
	 */
	public void onDismiss(int[] reverseSortedPositions);

	/**
	 * 修改滑动模式
	 * @param swipeMode
	 * @return
	 */
	public int onChangeSwipeMode(int swipeMode);
}

/*
 * Gives every SwipeListViewListener callback an empty body, so a listener can extend it and
 * override only the events it needs.
 */
package com.belleto.designerasistant.core;

/**
 * SwipeListViewListener 的空实现，按需覆盖
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onStartClose(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onLastListItem() {
	}

	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	@Override
	public void onChoiceChanged(int position, boolean selected) {
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	/**
	 * Returns -1 whatever swipeMode is passed in; a subclass that needs a different answer
	 * overrides this method.
	 */
	@Override
	public int onChangeSwipeMode(int swipeMode) {
		return -1;
	}
}

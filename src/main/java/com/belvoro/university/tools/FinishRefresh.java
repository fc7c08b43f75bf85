/*
 * Ends a pull-to-refresh animation after a short delay. The background step sleeps 500 ms, then
 * onPostExecute, on the UI thread, calls onRefreshComplete on whichever pull-to-refresh view was
 * passed in. Each constructor fills a single field, so each task serves one view, and the task
 * does nothing until it is executed.
 */
package com.belvoro.university.tools;

import android.os.AsyncTask;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 这个类是为了异步刷新的时间延迟所定义的
 */

public class FinishRefresh extends AsyncTask<Void, Void, Void> {
	private PullToRefreshListView listview;
	private PullToRefreshScrollView view;
	private ListView lView;
	private PullToRefreshGridView gvView;

	public FinishRefresh(PullToRefreshListView listview) {
		this.listview = listview;
	}
	public FinishRefresh(PullToRefreshScrollView view) {
		this.view = view;
	}
	public FinishRefresh(ListView lView) {
		this.lView = lView;
	}
	public FinishRefresh(PullToRefreshGridView gvView) {
		this.gvView = gvView;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// An interrupt only shortens the wait; the refresh still completes afterwards.
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if(listview!=null)
		listview.onRefreshComplete();

		if(view!=null)
		view.onRefreshComplete();

		if(gvView!=null)
		gvView.onRefreshComplete();
	}

}

/*
 * Shows a vertical RecyclerView of sample Person rows through an anonymous RecycleCommonAdapter
 * that reads from the shared persons list. Ten rows are seeded first. Four handlers then act on
 * the list through the adapter: load-more adds ten rows after a three-second delay, swipe refresh
 * inserts two rows at the top, a long press removes a row, and a tap only shows a toast. The
 * adapter is attached to the RecyclerView only after all of its listeners are registered.
 */
package com.solvitro.android.fastdevframework.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solvitro.android.fastdevframework.R;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.RecycleCommonAdapter;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.itemview.RecycleViewDivider;
import com.solvitro.android.fastdevframework.adapter.recycleadapter.itemview.ViewHolder;

import java.util.ArrayList;

/**
 * RecycleView用法示例
 */
public abstract class RecycleVIewActivity extends TitleActivity {

	/**
	 * RecyclerView
	 */
	private RecyclerView mRecyclerView;

	/**
	 * RecycleView的布局管理器
	 */
	private LinearLayoutManager linearLayoutManager;

	/**
	 * 需要显示的人员数据
	 */
	private ArrayList<Person> persons = new ArrayList<>();

	/**
	 * RecyclerView Adapter
	 */
	private RecycleCommonAdapter mRecycleCommonAdapter;

	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycle_view);
		setTitle("使用recycleview");
		// Seed ten rows named 张0 to 张9 with matching phone labels before the adapter is built over
		// this same list.
		for (int i = 0; i < 10; i++) {
			Person person = new Person();
			person.setName("张" + i);
			person.setTelphone("电话" + i);
			persons.add(person);
		}
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// The divider thickness comes from the divider_height dimension, and Color.argb(255, 255,
		// 255, 255) makes it opaque white.
		mRecyclerView.addItemDecoration(new RecycleViewDivider(this,
				LinearLayoutManager.VERTICAL, getResources()
						.getDimensionPixelSize(R.dimen.divider_height),
				Color.argb(255, 255, 255, 255)));
		// 创建Adapter
		mRecycleCommonAdapter = new RecycleCommonAdapter(this, // 上下文
				mRecyclerView, // RecycleView实例
				persons, // 数据集合
				true,
				R.layout.list_dir_item) {// 布局文件ID
			// 列表项目的样式显示
			@Override
			public void conver(ViewHolder holder, Object t, int position) {
				// Row text is looked up in persons by position rather than taken from t, so the
				// adapter's positions are expected to line up with this list.
				Person person = persons.get(position);
				holder.setText(R.id.id_dir_item_name, person.getName());
				holder.setText(R.id.id_dir_item_count, person.getTelphone());
			}
		};
		// 设置加载更多
		mRecycleCommonAdapter
				.setOnLoadMoreListener(new RecycleCommonAdapter.OnLoadMoreListener() {
					public void onLoadMoreListener(final int lastPosition) {
						// handle more action
						new Handler().postDelayed(new Runnable() {
							public void run() {
								ArrayList<Person> data = new ArrayList<Person>();
								for (int i = 0; i < 10; i++) {
									Person person = new Person();
									person.setName("更多" + i);
									person.setTelphone("更多电话" + i);
									data.add(person);
								}
								mRecycleCommonAdapter.addItemData(lastPosition,
										data);
								mRecycleCommonAdapter.notifyDataSetChanged();
							}
						}, 3 * 1000);
					}
				});
		// 设置点击事件
		mRecycleCommonAdapter.setOnItemClickListener(new RecycleCommonAdapter.OnItemClickListener() {
			public void onItemClick(View view, int position) {
				Toast.makeText(RecycleVIewActivity.this,
						"点击了" + position,
						Toast.LENGTH_SHORT).show();
			}

			// A long press shows a toast, removes the pressed row through the adapter and logs how
			// many entries persons still holds.
			public boolean onItemLongClick(View view, int position) {
				Toast.makeText(RecycleVIewActivity.this,
						"长按了" + position,
						Toast.LENGTH_SHORT).show();
				mRecycleCommonAdapter.deleteItemData(position, persons.get(position));
				Log.e("剩余数量", persons.size()+"");
				return false;
			}
		});
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipefresh);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					public void onRefresh() {
						// 执行更新数据
						new Handler().postDelayed(new Runnable() {
							public void run() {
								ArrayList<Person> list = new ArrayList<Person>();
								for (int i = 0; i < 2; i++) {
									Person person = new Person();
									person.setName("新增" + i);
									person.setTelphone("新增电话" + i);
									list.add(person);
								}
								mRecycleCommonAdapter.addItemData(0, list);
								mRecycleCommonAdapter.notifyDataSetChanged();
								mSwipeRefreshLayout.setRefreshing(false);
							}
						}, 3 * 1000);
					}
				});
		mRecyclerView.setAdapter(mRecycleCommonAdapter);
	}

	/**
	 * Plain data holder for one row: a display name and a phone label, both set after
	 * construction.
	 */
	class Person {
		String name;
		String telphone;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTelphone() {
			return telphone;
		}

		public void setTelphone(String telphone) {
			this.telphone = telphone;
		}
	}

	/**
	 * 删除数据
	 * 
	 * @param view
	 */
	public void deleteItem(View view) {
		// The size check keeps persons.get(0) from throwing IndexOutOfBoundsException when every
		// row has already been removed.
		if (persons.size() > 0) {
			mRecycleCommonAdapter.deleteItemData(0, persons.get(0));
		}
	}
}

// Stand-in for BaseRecyclerViewAdapterHelper v2's BaseQuickAdapter: holds the data, inflates the item layout into a K holder,
// reports item clicks, shows the empty view while there is no data, and a load-more footer that asks for the next page when it comes into view.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int LOADING_VIEW = 0x222, EMPTY_VIEW = 0x555;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private LoadMoreView mLoadMoreView;
    private RecyclerView mRecyclerView;
    private FrameLayout mEmptyLayout;
    private boolean mLoadMoreEnable, mNextLoadEnable, mLoading;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreListener != null) {
            mNextLoadEnable = mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        addData(mData.size(), newData);
    }

    public void addData(int position, Collection<? extends T> newData) {
        // The whole list is refreshed here, where the library's adapter notifies only the inserted
        // range.
        mData.addAll(position, newData);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public void setEmptyView(int layoutResId) {
        mEmptyLayout = new FrameLayout(mRecyclerView.getContext());
        mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        mEmptyLayout.addView(LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, (ViewGroup) mRecyclerView.getParent(), false));
        notifyDataSetChanged();
    }

    private boolean showEmpty() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    /**
     * This and removeAllFooterView do nothing because this stub keeps no header or footer views,
     * while the library's adapter removes them.
     */
    public void removeAllHeaderView() {
    }

    public void removeAllFooterView() {
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mNextLoadEnable = mLoadMoreEnable = true;
        mLoading = false;
    }

    private int getLoadMoreViewCount() {
        return mLoadMoreListener == null || mLoadMoreView == null || !mLoadMoreEnable || mData.isEmpty()
                || (!mNextLoadEnable && mLoadMoreView.isLoadEndGone()) ? 0 : 1;
    }

    public void setEnableLoadMore(boolean enable) {
        int old = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        if (old == 1 && getLoadMoreViewCount() == 0) {
            notifyItemRemoved(mData.size());
        } else if (old == 0 && getLoadMoreViewCount() == 1) {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            notifyItemInserted(mData.size());
        }
    }

    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(mData.size());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            notifyItemRemoved(mData.size());
        } else {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            notifyItemChanged(mData.size());
        }
    }

    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(mData.size());
    }

    /** Load-more stays off while the items don't fill the RecyclerView. */
    public void disableLoadMoreIfNotFullPage(final RecyclerView recyclerView) {
        setEnableLoadMore(false);
        recyclerView.postDelayed(() -> {
            if (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)) setEnableLoadMore(true);
        }, 50);
    }

    @Override
    public int getItemCount() {
        return showEmpty() ? 1 : mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        return showEmpty() ? EMPTY_VIEW : position < mData.size() ? super.getItemViewType(position) : LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == EMPTY_VIEW) return createViewHolder(mEmptyLayout);
        boolean loading = viewType == LOADING_VIEW;
        View view = LayoutInflater.from(mContext).inflate(loading ? mLoadMoreView.getLayoutId() : mLayoutResId, parent, false);
        K holder = createViewHolder(view);
        view.setOnClickListener(v -> {
            if (loading && mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                notifyItemChanged(mData.size());
            } else if (!loading && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this, v, holder.getLayoutPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) return;
        if (holder.getItemViewType() != LOADING_VIEW) {
            convert(holder, mData.get(position));
            return;
        }
        if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
            if (!mLoading) {
                mLoading = true;
                mRecyclerView.post(() -> mLoadMoreListener.onLoadMoreRequested());
            }
        }
        mLoadMoreView.convert(holder);
    }

    /** Builds the K named in the concrete adapter's type arguments, as v2 does, or a plain BaseViewHolder. */
    @SuppressWarnings("unchecked")
    private K createViewHolder(View view) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                Class<?> k = arg instanceof Class ? (Class<?>) arg
                        : arg instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) arg).getRawType() : null;
                if (k == null || !BaseViewHolder.class.isAssignableFrom(k)) continue;
                try {
                    Constructor<?> ctor = k.getDeclaredConstructor(View.class);
                    ctor.setAccessible(true);
                    return (K) ctor.newInstance(view);
                } catch (ReflectiveOperationException e) {
                    return (K) new BaseViewHolder(view);
                }
            }
        }
        return (K) new BaseViewHolder(view);
    }
}

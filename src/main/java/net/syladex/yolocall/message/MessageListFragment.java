/*
 * Shows one user's conversation list in a RecyclerView inside a pull-to-refresh layout, switching
 * between a loading view, an empty view and the list by visibility. onActivityCreated binds the
 * views and starts observing ConversationListViewModel, then initData sends the first request
 * through MessageRepository. The static loadMode records which kind of request was sent last (0
 * first page, 1 pull-down, 2 pull-up), and the observer uses it to decide whether incoming
 * conversations replace, are prepended to, or are appended to the adapter's items. A null response
 * falls back to the list cached by MessageRepository for the same number.
 */
package net.syladex.yolocall.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.List;
import java.util.Objects;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.message.ui.MessageAdapter;
import net.syladex.yolocall.message.bean.Conversation;
import net.syladex.yolocall.message.bean.response.ConversationListResponse;
import net.syladex.yolocall.message.viewmodel.ConversationListViewModel;

/**
 * 消息列表
 */
public class MessageListFragment extends BaseFragment {

    /**
     * Set in onCreateView; bindViews reads every child view from it, so onCreateView must have run
     * before initView.
     */
    private View rootView;

    private RecyclerView recyclerView;

    private TwinklingRefreshLayout refreshLayout;

    private LinearLayout emptyView, loadingView;

    private MessageAdapter adapter;

    /**
     * The number read from the MY_SEC_NUMBER argument, used both as the request parameter and as
     * the cache key; stays null when the fragment has no arguments.
     */
    private String secNumber;

    /**
     * Sent as the orientation of a page request; pull-up uses this one and pull-down uses
     * nextDirection.
     */
    private static String previousDirection = "previous";

    private static String nextDirection = "next";

    /**
     * Static, so it is shared by every instance of this fragment and survives the fragment itself;
     * it is written just before each request and read later by the observer when the reply
     * arrives.
     */
    private static int loadMode = 0;

    /**
     * Pull-up asks for the "previous" direction, anchored on MessageAdapter.earliestUpdateTime; an empty
     * value means no further page, so the footer is just closed. The value must parse as an int,
     * or Integer.valueOf throws NumberFormatException.
     */
    private void loadMore() {
        if (TextUtils.isEmpty(MessageAdapter.earliestUpdateTime)) {
            refreshLayout.finishLoadmore();
            return;
        }
        // Set before the request so the reply is handled by the append branch of the observer.
        loadMode = 2;
        MessageRepository.getInstance().requestConversationListPage(Objects.requireNonNull(getContext()), secNumber,
                previousDirection, Integer.valueOf(MessageAdapter.earliestUpdateTime));
    }

    private void initData() {
        Bundle data;
        data = getArguments();
        // Without arguments no request is made and secNumber stays null, so the views keep the
        // state from the layout.
        if (data == null) {
            return;
        }
        // Mode 0 makes the first reply go through the first-page branch, which merges it with the
        // cached list.
        loadMode = 0;
        secNumber = data.getString("MY_SEC_NUMBER");
        MessageRepository.getInstance()
                .requestConversationList(Objects.requireNonNull(getContext()), secNumber);
    }

    private void initView() {

        // The observer touches adapter and the views only when a value is delivered, which
        // LiveData does once the view lifecycle is started, after bindViews has assigned them.
        initViewModel();

        bindViews();
    }

    private void bindViews() {
        loadingView = rootView.findViewById(R.id.pp);
        recyclerView = rootView.findViewById(R.id.ul);
        refreshLayout = rootView.findViewById(R.id.a6o);
        emptyView = rootView.findViewById(R.id.s7);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        adapter = new MessageAdapter(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        ProgressLayout headerView = new ProgressLayout(getContext());
        headerView.setColorSchemeResources(R.color.b3);
        LoadingView bottomView = new LoadingView(getContext());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setBottomView(bottomView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setTargetView(recyclerView);
        // Pull-down is routed to refresh() and pull-up to loadMore(); both just send a request,
        // and the indicators are closed in the observer or in the early-return paths.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                refresh();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadMore();
            }
        });
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment, and observing with
     * getViewLifecycleOwner ties the observer to the fragment's view rather than the fragment.
     */
    private void initViewModel() {
        //LiveData中有内置LifeCycle能力，不需要去关注生命周期和解绑问题
        ViewModelProviders.of(this).get(ConversationListViewModel.class)
                .getConversationList().observe(getViewLifecycleOwner(), response -> {
                    // A null response shows whatever list is cached for secNumber, or the empty
                    // view when the cache holds nothing; both indicators are finished because
                    // either kind of pull may be in progress.
                    if (response == null) {
                        ConversationListResponse list =
                                MessageRepository.getInstance().loadConversationList(secNumber);
                        if (list.getConversations() != null && list.getConversations().size() > 0) {
                            adapter.setData(list.getConversations());
                            emptyView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                        return;
                    }
                    List<Conversation> items = response.getConversations();
                    if (items != null && items.size() > 0) {
                        // loadMode is only ever set to 0, 1 or 2 here; any other value leaves the
                        // adapter untouched but still closes the indicators below.
                        switch (loadMode) {
                            default:
                                break;
                            case 0:
                                //首页
                                loadingView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // First page: the cached list is shown first and the fresh items
                                // are prepended, then the adapter's whole list is saved;
                                // saveConversationList keeps only its first 10, so with 10 cached
                                // and 3 new items the adapter holds both sets while the cache
                                // keeps the first ten of them.
                                ConversationListResponse cachedList =
                                        MessageRepository.getInstance()
                                                .loadConversationList(secNumber);
                                if (cachedList.getConversations() != null && cachedList.getConversations().size() > 0) {
                                    //有缓存，先显示缓存再合并新数据
                                    adapter.setData(cachedList.getConversations());
                                    adapter.prependItems(response.getConversations());
                                } else {
                                    adapter.setData(response.getConversations());
                                }
                                MessageRepository.getInstance().saveConversationList(adapter.getItems());
                                break;
                            case 1:
                                //下拉
                                emptyView.setVisibility(View.GONE);
                                loadingView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Newer conversations go on top and the new head of the list is
                                // written back to the cache.
                                adapter.prependItems(response.getConversations());
                                MessageRepository.getInstance().saveConversationList(adapter.getItems());
                                break;
                            case 2:
                                //上拉
                                adapter.appendItems(response.getConversations());
                                break;
                        }
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                        return;
                    }
                    // Reached when the reply has no conversations; saving the current items does
                    // nothing when the adapter is empty, and only the first-page mode switches to
                    // the empty view, so a pull that returns nothing keeps the list on screen.
                    MessageRepository.getInstance().saveConversationList(adapter.getItems());
                    if (loadMode == 0) {
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                });
    }

    public String getSecNumber() {
        return secNumber;
    }

    /**
     * Pull-down asks for the "next" direction, anchored on MessageAdapter.latestUpdateTime. The same
     * int parsing rule as loadMore applies.
     */
    public void refresh() {
        if (TextUtils.isEmpty(MessageAdapter.latestUpdateTime)) {
            refreshLayout.finishRefreshing();
            return;
        }
        // Mode 1 makes the reply go through the prepend branch of the observer.
        loadMode = 1;
        MessageRepository.getInstance().requestConversationListPage(Objects.requireNonNull(getContext()), secNumber,
                nextDirection, Integer.valueOf(MessageAdapter.latestUpdateTime));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first so the observer and adapter exist before initData triggers the
        // first request.
        initView();
        initData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment framework adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.de, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

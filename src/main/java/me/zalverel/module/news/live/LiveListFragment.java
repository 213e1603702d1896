/*
 * Shows the live rooms of one category in a two-column RecyclerView, paged with pull-to-refresh
 * and pull-up. load posts a RoomListReq through HttpUtils and, in its callback, merges the rooms
 * into rooms, which RoomAdapter reads directly. page tracks the last page merged, so load-more
 * asks for the next one. A tap on a room builds a JSON object with its id and template and posts
 * it as MessageFragmentEvent 119.
 */
package me.zalverel.module.news.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.T;
import me.zalverel.utils.WebApi;

/**
 * The home's live page: the rooms of the category "cateId", two per row, 20 per page. A tap opens
 * the room (MainActivity code 119).
 */
public class LiveListFragment extends BaseFragment {

    private static final int PAGE_SIZE = 20;

    private MaterialRefreshLayout viewRefresh;
    private TextView tvEmpty;
    /**
     * Read by RoomAdapter by index; changed only in load's success callback, followed by
     * notifyDataSetChanged.
     */
    private final List<RoomListResp.Room> rooms = new ArrayList<>();
    private RoomAdapter adapter;
    /**
     * Stays 0 when no arguments are given.
     */
    private int cateId;
    /**
     * Last page merged. A failed or refused request leaves it unchanged, so the next load-more
     * asks for the same page again.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_list, container, false);
        if (getArguments() != null) {
            cateId = getArguments().getInt("cateId");
        }
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        RecyclerView rvLiveRoom = (RecyclerView) view.findViewById(R.id.rvLiveRoom);
        rvLiveRoom.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new RoomAdapter();
        rvLiveRoom.setAdapter(adapter);
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                load(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                load(page + 1);
            }
        });
        // Starts a refresh at once, so the grid fills without the user having to pull.
        viewRefresh.autoRefresh();
        return view;
    }

    private void load(final int requestedPage) {
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, WebApi.getRoomListUrl(), new RoomListReq(requestedPage, PAGE_SIZE, cateId),
                RoomListResp.class, new OkHttpCallback() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        RoomListResp resp = (RoomListResp) baseResp;
                        // Both indicators stop before any check, so a refused reply does not leave
                        // a spinner running.
                        finishRefresh();
                        // A non-200 status, or a missing data or list, counts as a refusal: the
                        // server's msg or a default text is shown, and rooms, page and the empty
                        // view stay as they were.
                        if (200 != resp.status || resp.data == null || resp.data.list == null) {
                            T.ToastShow(HciApplication.getContext(), resp.msg == null ? "加载失败" : resp.msg, Toast.LENGTH_SHORT, true);
                            return;
                        }
                        if (requestedPage == 1) {
                            // Page 1 replaces the grid; later pages append to it.
                            rooms.clear();
                        }
                        rooms.addAll(resp.data.list);
                        page = requestedPage;
                        // Example: 20 rooms keep load-more on; 7 rooms mark the last page.
                        viewRefresh.setLoadMore(resp.data.list.size() >= PAGE_SIZE);
                        adapter.notifyDataSetChanged();
                        // The empty view is updated only here, after a successful reply.
                        tvEmpty.setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        finishRefresh();
                        // A transport failure keeps the rooms already shown.
                        T.ToastShow(HciApplication.getContext(), "网络连接失败", Toast.LENGTH_SHORT, true);
                    }
                });
    }

    private void finishRefresh() {
        // Stops both indicators, because a call may have started from either the pull-down or the
        // pull-up.
        viewRefresh.finishRefresh();
        viewRefresh.finishRefreshLoadMore();
    }

    private void openRoom(RoomListResp.Room room) {
        try {
            JSONObject json = new JSONObject();
            json.put("roomId", room.room_id);
            // A null template is sent as an empty string, so the tpl key is always present.
            json.put("tpl", room.tpl == null ? "" : room.tpl);
            EventBus.getDefault().post(new MessageFragmentEvent(119, json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class RoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_room, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the item
            // view.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RoomListResp.Room room = rooms.get(position);
            // The holder keeps no view references, so each child view is looked up again on every
            // bind.
            View item = holder.itemView;
            GlideLoadUtils.getInstance().glideLoad(LiveListFragment.this, room.cover_image,
                    (ImageView) item.findViewById(R.id.ivRoomCover), R.drawable.video_default_cover);
            ((TextView) item.findViewById(R.id.tvRoomTitle)).setText(room.title);
            ((TextView) item.findViewById(R.id.tvAnchorName)).setText(room.anchor_name);
            ((TextView) item.findViewById(R.id.tvViewsNum)).setText(room.views_num + "人");
            ((TextView) item.findViewById(R.id.tvRoomState)).setText("1".equals(room.is_push) ? "直播中" : "休息中");
            // Set on every bind, so a recycled cell opens the room it now shows.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRoom(room);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }

    /**
     * Request body for the room list, carrying the page, the page size and the category.
     */
    static class RoomListReq {
        int page;
        int pageSize;
        int cateId;

        RoomListReq(int page, int pageSize, int cateId) {
            this.page = page;
            this.pageSize = pageSize;
            this.cateId = cateId;
        }
    }

    /**
     * Reply shape: status 200 means success, with the rooms under data.list.
     */
    static class RoomListResp extends BaseResp {
        int status;
        String msg;
        Data data;

        static class Data {
            List<Room> list;
        }

        /**
         * Every field is kept as a string as received; is_push "1" marks a room as live, and
         * views_num is shown with the 人 suffix.
         */
        static class Room {
            String room_id;
            String tpl;
            String title;
            String anchor_name;
            String cover_image;
            String views_num;
            String is_push;
        }
    }
}

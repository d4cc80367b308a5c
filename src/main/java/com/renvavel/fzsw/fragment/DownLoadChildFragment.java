/*
 * Lists books that have downloaded content, built once from local data when the view is created.
 * initView gets the book list for a fixed category id from ShenJiDataManager. It keeps only the
 * books for which CourseDownDataManager reports entries under the book's id used as parent, and
 * adds them to the list the adapter was given.
 */
package com.renvavel.fzsw.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.DownLoadParentAdapter;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.util.CourseDownDataManager;

import java.util.ArrayList;
import java.util.List;

public class DownLoadChildFragment extends Fragment {
    private View root;
    private RecyclerView rcDownLoad;
    private List<GoodsBean> downLoadList = new ArrayList<>();
    private DownLoadParentAdapter downLoadParentAdapter;
    private String mType;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_down_load_child, container, false);
        if (getArguments() != null) {
            mType = getArguments().getString("type");
        }
        initView(root);
        return root;
    }

    /**
     * Stores type in the arguments Bundle, so it is kept if Android re-creates the fragment.
     */
    public static DownLoadChildFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        DownLoadChildFragment fragment = new DownLoadChildFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void initView(View view) {
        rcDownLoad = (RecyclerView) view.findViewById(R.id.rc_downLoad);
        rcDownLoad.setLayoutManager(new LinearLayoutManager(getActivity()));
        downLoadParentAdapter = new DownLoadParentAdapter(getActivity(), downLoadList);
        // The adapter is set before any rows are added; the rows go into the same list object
        // within this method.
        rcDownLoad.setAdapter(downLoadParentAdapter);
        // Example: of three books returned, if only the second has entries under its id,
        // downLoadList ends up holding that one book. A null or empty result leaves the list
        // empty.
        List<GoodsBean> goodsBeans = ShenJiDataManager.initCataBookListByCate(getActivity(), "503");
        if (goodsBeans != null && goodsBeans.size() > 0) {
            for (int i = 0; i < goodsBeans.size(); i++) {
                String parentId = goodsBeans.get(i).getId();
                // The book's id is passed as the parent key whose downloaded entries are checked.
                boolean isExit = CourseDownDataManager.getExistByParent(getContext(), parentId);
                if (isExit) {
                    downLoadList.add(goodsBeans.get(i));
                }
            }
        }
    }
}

package com.ralrovel.platformapp.ui.base;

import android.support.v4.app.Fragment;

/** Base of the fragments; their host is a BaseActivity. */
public class BaseFragment extends Fragment {
}

/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}

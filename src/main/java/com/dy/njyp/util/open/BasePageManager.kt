/*
 * Supplies the mine-page fragments through companion factory functions, so callers need no
 * instance.
 */
package com.dy.njyp.util.open

import com.dy.njyp.mvp.ui.fragment.mine.MineFragment
import com.dy.njyp.mvp.ui.fragment.mine.NewMineFragment

class BasePageManager {
    companion object {
        /**
         * isMain defaults to true and is passed unchanged to the fragment's own newInstance
         * factory.
         */
        fun getMineFragmentInstance(isMain: Boolean = true): MineFragment {
            return MineFragment.newInstance(isMain)
        }

        fun getNewMineFragmentInstance(isMain: Boolean = true): NewMineFragment {
            return NewMineFragment.newInstance(isMain)
        }
    }
}

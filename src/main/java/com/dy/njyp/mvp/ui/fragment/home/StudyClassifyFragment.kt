package com.dy.njyp.mvp.ui.fragment.home

/**
 * 分类，传不同的id
 */
class StudyClassifyFragment(id: Int = 0) : StudyParentFragment(id)

package com.dalrivio.vebase.resource;

/**
 * 特效接口，资源路径由 EffectResourceProvider 提供
 */
public interface EffectInterface {
    /**
     * 初始化信息
     */
    public int init();

    /**
     * 销毁，清除
     */
    public int destroy();

    /**
     * 强度调整
     */
    public boolean updateFilterIntensity(float range);

    /**
     * Returns the root folder for each resource kind, plus the license file path, so effects
     * locate their assets through this provider instead of fixed paths.
     */
    public interface EffectResourceProvider {
        /**
         * 滤镜资源文件夹路径
         */
        String getFilterRootPath();

        /**
         * 转场资源文件夹 路径
         */
        String getTransitionRootPath();

        /**
         * 音效资源文件夹 路径
         */
        String getMusicRootPath();

        /**
         * 动画资源文件夹 路径
         */
        String getAnimationRootPath();

        /**
         * 调节资源文件夹 路径
         */
        String getAdjustRootPath();

        /**
         * 贴纸资源文件夹 路径
         */
        String getStickerRootPath();

        /**
         * 字体，气泡等文件夹 路径
         */
        String getTextRootPath();

        /**
         * 授权文件路径 路径
         */
        String getLicensePath();
    }
}

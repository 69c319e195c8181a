package com.jaldadex.android;

/**
 * @Description: 统一管理所有的Activity界面接口
 */
public interface LorrorexUiInter {
	/**
	 * 初始化资源等
	 */
	void init();
	/**
	 * @param args
	 *            每个界面刷新数据统一接口 传回的请求和其他参数都存在args[]中
	 */
	void refreshUI(Object... args);
}

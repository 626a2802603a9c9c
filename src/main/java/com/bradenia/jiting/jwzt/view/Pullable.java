package com.bradenia.jiting.jwzt.view;

/**
 * Implemented by content views so the pull layout can ask whether a pull is allowed right now.
 */
public interface Pullable {
	
	                            /**
	                             * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	                             * @return true if pulldown is enable,otherwise return false;
	                             */
			                	public boolean canPullDown();

								/**
								 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
								 * @return true if pullup is enable,otherwise return false;
								 */
			                    public boolean canPullUp();
}

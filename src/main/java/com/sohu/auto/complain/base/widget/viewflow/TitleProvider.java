package com.sohu.auto.complain.base.widget.viewflow;

/**
 * A TitleProvider provides titles for a {@link ViewFlow}.
 */
public interface TitleProvider {

	/**
	 * Returns the title for the view at the specified position.
	 * 
	 * @param position
	 *            The position of the view in the view flow for which to provide
	 *            a title.
	 * @return the title of the view at the given position in the view flow.
	 */
	String getTitle(int position);

}

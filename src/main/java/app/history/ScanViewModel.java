package app.history;

/**
 *   ScanViewModel 扫描页面视图模型类
 * 继承了 androidx.lifecycle.ViewModel 并持有扫描搜索文本内容。
 **/
public class ScanViewModel extends androidx.lifecycle.ViewModel {
	/**
	 * Starts as an empty string rather than null. Being a ViewModel, it survives configuration
	 * changes of its owner.
	 */
	public String searchText = "";
}

/*
 * Inflates the layout a subclass names, keeps its root view in mRoot, and records the hosting
 * activity on attach so subclass code can reach it through parentActivity.
 */
package solar.com.s9launcherv2.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Subclasses supply the layout through getLayoutId() and set up views in onPrepareLayout, which runs
 * once the view exists.
 */
abstract class BaseFragment : Fragment() {
    var mRoot: View? = null
    abstract fun getLayoutId(): Int
    open fun getIdRaw(): Int = -1
    private var mParentActivity: BaseActivity? = null
    /**
     * Throws if read before onAttach has run.
     */
    val parentActivity: BaseActivity
        get() = mParentActivity!!

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws if the host activity is not a BaseActivity.
        mParentActivity = context as BaseActivity
    }

    abstract fun onPrepareLayout()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRoot = inflater.inflate(getLayoutId(), null, true)
        return mRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs after onCreateView has set mRoot, so subclasses can look up views through it.
        onPrepareLayout()
    }
}

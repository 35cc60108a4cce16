/*
 * Requests runtime permissions through a temporary headless fragment added to the activity. Its
 * activity-result launcher carries the system's answers back into a PublishSubject, which emits
 * one combined Boolean and completes. Because commitNow is used, request must be called on the
 * main thread.
 */
package permissions

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Asks for runtime permissions and reports the answer as one Boolean: true when every permission
 * is granted. When all are already granted, true is emitted at once and nothing is shown.
 */
class PermissionRequester(private val activity: FragmentActivity) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun request(vararg permissions: String): Observable<Boolean> {
        if (permissions.all { isGranted(it) }) {
            return Observable.just(true)
        }
        val result = PublishSubject.create<Boolean>()
        // A headless fragment owns the system request and removes itself once it has the answer.
        val fragment = RequestFragment()
        // PublishSubject does not replay, so only subscribers present when the answer arrives
        // receive it; callers should subscribe right away.
        fragment.onResult = { granted ->
            result.onNext(granted)
            result.onComplete()
            activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        // commitNow attaches the fragment synchronously, so its launcher can be launched on this
        // line.
        fragment.launcher.launch(arrayOf(*permissions))
        return result
    }

    /**
     * Returns the same single combined Boolean, not one value per permission.
     */
    fun requestEachPermissions(vararg permissions: String): Observable<Boolean> = request(*permissions)

    class RequestFragment : Fragment() {
        var onResult: ((Boolean) -> Unit)? = null

        val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { answers ->
            onResult?.invoke(answers.values.all { it })
        }
    }

    companion object {
        private const val TAG = "PermissionRequester"
    }
}

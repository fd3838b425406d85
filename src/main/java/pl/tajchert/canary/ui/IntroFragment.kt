/*
 * Shows one intro page made of an image resource and a description text, and exposes its page
 * number through IntroActivity.PagerNumber. newInstance writes the three values into fields,
 * onSaveInstanceState stores them under fixed keys, and onCreateView and onViewStateRestored read
 * them back and push them into the view binding. The binding lives from onCreateView until
 * onDestroy.
 */
package pl.tajchert.canary.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import pl.tajchert.canary.databinding.FragmentIntroBinding
import pl.tajchert.canary.ui.activity.IntroActivity

class IntroFragment : Fragment(), IntroActivity.PagerNumber {
    private var text: String? = null
    private var drawable: Int = 0
    private var binding: FragmentIntroBinding? = null
    override var pageNumber: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentIntroBinding.inflate(inflater, container, false)
        // The "text" key is only present after onSaveInstanceState has run, so a newly built
        // fragment keeps the values newInstance put into its fields.
        if (savedInstanceState != null && savedInstanceState.containsKey("text")) {
            text = savedInstanceState.getString("text")
            drawable = savedInstanceState.getInt("drawable")
            pageNumber = savedInstanceState.getInt("pageNumber")
        }

        binding!!.imageIntro.setImageDrawable(ContextCompat.getDrawable(requireActivity(), drawable))
        binding!!.textDesc.text = text
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("drawable", drawable)
        outState.putInt("pageNumber", pageNumber)
        outState.putString("text", text)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Repeats the restore from onCreateView and fills both views again, so they match the
        // saved Bundle.
        if (savedInstanceState?.containsKey("text") == true) {
            text = savedInstanceState.getString("text")
            drawable = savedInstanceState.getInt("drawable")
            pageNumber = savedInstanceState.getInt("pageNumber")
            binding!!.imageIntro.setImageDrawable(ContextCompat.getDrawable(requireActivity(), drawable))
            binding!!.textDesc.text = text
        }
    }

    companion object {
        /**
         * Values go into plain fields rather than fragment arguments, so after recreation they
         * come back only through the saved state Bundle.
         */
        fun newInstance(pageNumber: Int, text: String, drawable: Int): IntroFragment {
            val f = IntroFragment()
            f.text = text
            f.drawable = drawable
            f.pageNumber = pageNumber
            return f
        }
    }
}

/*
 * Shows the how-to-play text as an HTML page in a WebView. onCreateView inflates the layout and
 * sets UTF-8 as the default encoding, then builds the page from two string resources wrapped in a
 * fixed stylesheet. onResume hides the action bar and puts the window into full screen. A
 * visibility listener turns full screen back on whenever the system bars reappear.
 */
package com.miredor.mathtsumex;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class HelpFragment extends Fragment {
    private final static String TAG = HelpFragment.class.getSimpleName();
    public WebView mWebView;
    private OnFragmentInteractionListener mListener;

    public static HelpFragment newInstance() {
        HelpFragment fragment = new HelpFragment();
        return fragment;
    }

    public HelpFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        mWebView = view.findViewById(R.id.webView);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        
        // Must run after mWebView is assigned, because setContent loads the page into it.
        setContent();
        
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        setFullScreen();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The heading and the rule text are joined without escaping, so any HTML tags inside the
     * string resources render as markup.
     */
    private void setContent () {
        
        String headLine = "<h1>" +getString(R.string.howToPlay)+ "</h1>";
        String body = headLine + getString(R.string.mathxRule);
        String page = wrapByHTMLTag(body);
        // Relative links in the page resolve against APP_SCHEME, and the null history URL leaves
        // no separate entry for the back history.
        mWebView.loadDataWithBaseURL(GlobalConstant.APP_SCHEME, page, "text/html", "UTF-8", null);
        
    }

    /**
     * Places the content between a fixed head with an inline stylesheet and a closing break plus
     * end tags, giving a complete HTML document.
     */
    private String wrapByHTMLTag(String innerContent) {
        String HEAD_TAG = "<html><head><style type=\"text/css\"> body{font-family:\"Times New Roman\";font-size:15; margin-top:2.5em;}a{text-decoration:none;}a:link {color: #000000;}a:visited{color: #000000; text-decoration:none;}h1 {font-family:\"helvetica\";font-size:17;font-weight:\"bold\"} h3 {font-size:0.9em; font-weight:normal;}span{text-indent:10px;margin-top:0.5em;margin-bottom:0.5em;}div#syn {margin-left:1.75em;margin-top:0.1em;margin-bottom:0.1em;margin-right:0.25em;float:clear}div#example {margin-left:1.25em;@;margin-right:0.25em;float:clear}</style></head><body>";
        return HEAD_TAG + innerContent + "</br></body></html>";
    }

    /**
     * Calls getActivity() without a null check, so it relies on being called, as from onResume,
     * while the fragment is attached.
     */
    private void setFullScreen () {
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }
        final View decorView = getActivity().getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The listener reacts only when the FULLSCREEN bit is cleared, for example
                        // when the user swipes the bars in; re-applying the same flags while
                        // already in full screen would be redundant.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            |View.SYSTEM_UI_FLAG_FULLSCREEN);

                        }
                    }
                });
        // Applies the full-screen flags once now; the listener above only handles later changes.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                |View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}

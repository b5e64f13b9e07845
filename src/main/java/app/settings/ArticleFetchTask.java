/*
 * Downloads a page in the background and extracts its article text with the snacktory HtmlFetcher,
 * then hands the JResult to the activity that created the task. AsyncTask runs doInBackground,
 * which calls fetchArticle, on a worker thread. It then runs onPostExecute, which calls
 * deliverResult, on the main thread.
 */
package app.settings;

import app.model.ArticleListener;

import android.app.Activity;
import android.os.AsyncTask;

import de.jetwick.snacktory.ArticleTextExtractorTxt;
import de.jetwick.snacktory.HtmlFetcher;
import de.jetwick.snacktory.JResult;

public class ArticleFetchTask extends AsyncTask {

    private ArticleListener listener;

    public ArticleFetchTask(Activity activity) {
        // Only an activity that implements ArticleListener is kept; for any other activity the
        // listener stays null.
        if(activity instanceof ArticleListener) {
            listener = (ArticleListener) activity;
        }
    }


    protected JResult fetchArticle(String... params) {
        JResult result = null;

        if(!isCancelled()) {
            try {
                HtmlFetcher fetcher = new HtmlFetcher();
                fetcher.setExtractor(new ArticleTextExtractorTxt());
                // Only the first parameter is used, as the URL, with 5000 as the timeout argument.
                // A failure is printed and leaves the result null, as does cancellation before the
                // fetch starts.
                result = fetcher.fetchAndExtract(params[0],
                        5000, true);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    protected void deliverResult(JResult result) {
        super.onPostExecute(result);
        listener.onResultLoaded(result);
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return fetchArticle((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((JResult) result);
    }

}

/*
 * Stand-in for the Zendesk Support SDK's help centre screen (zendesk.support.guide). With no
 * help-desk server it shows a plain page naming the article categories, the locale and the ticket
 * that its contact button would open.
 */
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zendesk.configurations.Configuration;
import zendesk.support.Support;
import zendesk.support.request.RequestActivity;

public class HelpCenterActivity extends Activity {
    public static final String EXTRA_CATEGORIES = "zendesk.categories";
    public static final String EXTRA_TICKET = "zendesk.ticket";

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Long> categories = new ArrayList<>();

        public Builder withArticlesForCategoryIds(List<Long> categoryIds) {
            categories = categoryIds == null ? new ArrayList<>() : new ArrayList<>(categoryIds);
            return this;
        }

        public void show(Context context, Configuration... configurations) {
            StringBuilder ticket = new StringBuilder();
            for (Configuration c : configurations) {
                // Only RequestActivity configurations are read; any other configuration passed to
                // show is ignored here, where the real SDK hands it on to its screens.
                if (c instanceof RequestActivity.Config) {
                    RequestActivity.Config request = (RequestActivity.Config) c;
                    ticket.append("form=").append(request.ticketForm).append(" fields=").append(request.fields);
                }
            }
            Intent intent = new Intent(context, HelpCenterActivity.class)
                    .putExtra(EXTRA_CATEGORIES, categories.toString())
                    .putExtra(EXTRA_TICKET, ticket.toString());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setText("Help centre\ncategories: " + getIntent().getStringExtra(EXTRA_CATEGORIES)
                + "\nlocale: " + Support.INSTANCE.getHelpCenterLocaleOverride()
                + "\ncontact us: " + getIntent().getStringExtra(EXTRA_TICKET));
        setContentView(page);
    }
}

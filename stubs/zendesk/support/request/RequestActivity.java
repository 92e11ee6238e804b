/* Stand-in for the Zendesk Support SDK's ticket screen settings (zendesk.support.request). */
package zendesk.support.request;

import java.util.ArrayList;
import java.util.List;

import zendesk.configurations.Configuration;
import zendesk.support.CustomField;

public class RequestActivity {
    public static Builder builder() {
        return new Builder();
    }

    /** The ticket that the help centre's contact button opens: form id (or null) and fields. */
    public static final class Config implements Configuration {
        public final Long ticketForm;
        public final List<CustomField> fields;

        Config(Long ticketForm, List<CustomField> fields) {
            this.ticketForm = ticketForm;
            this.fields = fields;
        }
    }

    public static final class Builder {
        private Long ticketForm;
        private List<CustomField> fields = new ArrayList<>();

        public Builder withTicketForm(long formId, List<CustomField> fields) {
            this.ticketForm = formId;
            this.fields = new ArrayList<>(fields);
            return this;
        }

        public Builder withCustomFields(List<CustomField> fields) {
            this.fields = new ArrayList<>(fields);
            return this;
        }

        public Configuration config() {
            return new Config(ticketForm, fields);
        }
    }
}

package reporting

/** Reports match events for MatchDelegate; no member is called. */
interface MatchEventReporter

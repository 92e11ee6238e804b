package com.velsavio.oneringandroid.concurrency.scheduler

/** Where a scheduled job runs: the main (UI) thread or a background IO thread. */
enum class ScheduleType {
    MAIN,
    IO
}

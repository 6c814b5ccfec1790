/*
 * Drives interval tasks from one daemon java.util.Timer, so it never keeps the program alive. Each
 * tick adds the period to every task's elapsed time. Tasks that reach their interval are reset and
 * collected under the lock, then run outside it, so a task may add or remove tasks.
 */
package biz.misara.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.misara.logging.Trace;

/**
 * A periodic runner: it ticks every period and runs each task once its own interval, given in
 * seconds, has passed since it last ran. Tasks run one after another on the timer's thread.
 */
public class iTimer
{
    private final int gPeriodMs;
    /**
     * LinkedHashMap keeps tasks in the order they were added, which is the order due tasks run
     * within a tick; adding a task again keeps its place but restarts its elapsed time at 0.
     */
    private final Map<Runnable, long[]> gTasks = new LinkedHashMap<Runnable, long[]>();
    private final Timer gTimer = new Timer("iTimer", true);

    public iTimer(int periodMs)
    {
        gPeriodMs = periodMs;
        gTimer.scheduleAtFixedRate(new TimerTask()
        {
            public void run()
            {
                tick();
            }
        }, periodMs, periodMs);
    }

    /** Adds (or re-times) a task that runs every given number of seconds. */
    public synchronized void addTask(Runnable task, Integer seconds)
    {
        // [interval in ms, ms elapsed since the last run]
        gTasks.put(task, new long[] {seconds.longValue() * 1000L, 0L});
    }

    public synchronized void removeTask(Runnable task)
    {
        gTasks.remove(task);
    }

    private void tick()
    {
        Runnable[] due;
        synchronized (this)
        {
            java.util.List<Runnable> ready = new java.util.ArrayList<Runnable>();
            for (Map.Entry<Runnable, long[]> e : gTasks.entrySet())
            {
                long[] t = e.getValue();
                t[1] += gPeriodMs;
                // With a 500 ms period, a 2 s task runs on the 4th tick. With a 300 ms period, a 1
                // s task runs at 1200 ms, because the leftover time is dropped on reset.
                if (t[1] >= t[0])
                {
                    t[1] = 0;
                    ready.add(e.getKey());
                }
            }
            due = ready.toArray(new Runnable[0]);
        }
        for (Runnable task : due)
        {
            try
            {
                task.run();
            }
            catch (RuntimeException ex)
            {
                // A failing task is logged and the rest still run; an escaping exception would end
                // the Timer's thread.
                Trace.errMsg("iTimer task " + task, ex);
            }
        }
    }
}

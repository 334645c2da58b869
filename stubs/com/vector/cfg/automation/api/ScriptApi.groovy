// Stand-in for the configuration tool's scripting API, not the tool itself: it keeps the tasks
// that a script registers and runs closures against the project that is open now.
package com.vector.cfg.automation.api

import java.util.logging.Logger

class ScriptApi {
    static final String DV_PROJECT = 'DV_PROJECT'
    static final Map<String, Closure> TASKS = [:]
    static EcucProject project

    private String taskName

    static void daVinci(Closure definition) { run(new ScriptApi(), definition) }

    static scriptCode(Closure code) { run(project, code) }

    static Logger getScriptLogger() { Logger.getLogger(ScriptApi.name) }

    void scriptDescription(String text) {}

    void scriptTask(String name, Object context, Closure task) {
        taskName = name
        run(this, task)
    }

    void taskDescription(String text) {}

    void taskHelp(String text) {}

    void code(Closure code) { TASKS[taskName] = code }

    // Names are looked up on the closure's owner first, as Groovy does, then on the delegate.
    static run(Object delegate, Closure closure) {
        closure.delegate = delegate
        closure.call(delegate)
    }

    // The opened project answers first inside the closure, though the closure around it runs
    // against the project open before; that one is open again afterwards.
    static open(EcucProject opened, Closure work) {
        EcucProject before = project
        project = opened
        work.resolveStrategy = Closure.DELEGATE_FIRST
        try {
            run(opened, work)
        } finally {
            project = before
        }
    }
}

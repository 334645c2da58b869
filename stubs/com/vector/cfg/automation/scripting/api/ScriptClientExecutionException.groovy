// Part of the stand-in for the configuration tool, not the tool itself: stops a script task.
package com.vector.cfg.automation.scripting.api

class ScriptClientExecutionException extends RuntimeException {
    ScriptClientExecutionException(String message) { super(message) }
}

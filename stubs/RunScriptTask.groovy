// Stand-in for the configuration tool's part in running a script, not the tool itself. It loads
// the project, registers validation result COM 95000 whose preferred action stands in for the
// tool's solving action, lets the script register its task, runs that task and prints the project.
// Use: RunScriptTask <project.arxml> <solved-com.arxml>
import com.vector.cfg.automation.api.Arxml
import com.vector.cfg.automation.api.EcucProject
import com.vector.cfg.automation.api.ScriptApi
import com.vector.cfg.automation.api.ValidationResult
import com.vector.cfg.automation.model.ecuc.microsar.rte.rtebswmoduleinstance.RteBswModuleInstance

import java.nio.file.Path
import java.nio.file.Paths

class RunScriptTask {
    static final String TASK = 'RestoreReferencesRTEEVentToTaskMappings'
    static final String COM = '/ActiveEcuC/Rte/Com'

    static void main(String[] args) {
        EcucProject project = load(Paths.get(args[0]), Paths.get(args[1]))
        runTask(project)
        print Arxml.write(project.root)
    }

    static EcucProject load(Path projectFile, Path solvedComFile) {
        EcucProject project = new EcucProject(projectFile)
        project.validationResults << new ValidationResult(origin: 'COM', number: 95000,
                preferred: { replaceMappings(project, new EcucProject(solvedComFile)) })
        project
    }

    static void runTask(EcucProject project) {
        ScriptApi.project = project
        new RestoreReferencesRTEEVentToTaskMappings().run()
        ScriptApi.run(project, ScriptApi.TASKS[TASK])
    }

    // The solving action: the event-to-task mappings of Com become those of the solved file.
    static void replaceMappings(EcucProject project, EcucProject solved) {
        RteBswModuleInstance current = project.bswmdModel(project.mdfModel(COM).single)
        RteBswModuleInstance fresh = solved.bswmdModel(solved.mdfModel(COM).single)
        Node subContainers = current.container.node.get('SUB-CONTAINERS')[0]
        current.rteBswEventToTaskMapping.each { subContainers.remove(it.container.node) }
        fresh.rteBswEventToTaskMapping.each { subContainers.append(it.container.node) }
    }
}

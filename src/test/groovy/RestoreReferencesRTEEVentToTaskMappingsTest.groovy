/*
 * Runs the restore task on a fresh copy of the example project and checks the outcome through the
 * model queries. load copies example/Project.arxml into the rule's folder, optionally altering its
 * text to provoke a failure, and hands it with the solved Com file to RunScriptTask.load; runTask
 * then runs the task. values flattens one container's parameters and references into a
 * name-to-text map, so a whole container is compared in one assertion. Each scenario in errorPaths
 * starts from a recreated temporary folder, because load always creates the same folder.
 */
import com.vector.cfg.automation.api.Arxml
import com.vector.cfg.automation.api.EcucProject
import com.vector.cfg.automation.scripting.api.ScriptClientExecutionException
import com.vector.cfg.model.access.AsrPath
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

import static org.junit.Assert.assertEquals
import static org.junit.Assert.assertFalse
import static org.junit.Assert.assertThrows
import static org.junit.Assert.assertTrue

class RestoreReferencesRTEEVentToTaskMappingsTest {
    static final String MAPPING = '/MICROSAR/Rte/RteBswModuleInstance/RteBswEventToTaskMapping'

    /**
     * The rule gives each test method a new temporary folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder()

    // The example project in a folder of its own, with the given texts replaced.
    private EcucProject load(Map<String, String> replacements = [:]) {
        // newFolder fails when 'project' already exists, which is why errorPaths deletes and
        // recreates the rule's folder before each further load.
        Path folder = temp.newFolder('project').toPath()
        String text = Files.readString(Paths.get('example/Project.arxml'))
        // Plain text replacement over the whole file; a key ending in '<' matches a path only
        // where its element text ends, so '/ActiveEcuC/Os/Alarm_Com<' leaves longer paths that
        // start the same way alone.
        replacements.each { text = text.replace(it.key, it.value) }
        Files.writeString(folder.resolve('Project.arxml'), text)
        RunScriptTask.load(folder.resolve('Project.arxml'), Paths.get('example/SolvedCom.arxml'))
    }

    private static Map<String, String> values(EcucProject project, String container) {
        project.mdfModel("/ActiveEcuC/Rte/Com/$container").single.parameter.collectEntries {
            // Reference values are AsrPath objects and are reduced to their path text; the other
            // values are already strings, so every entry is text, such as RteBswPositionInTask:
            // '3'.
            [it.defRef.lastShortname, it.value instanceof AsrPath ? it.value.value : it.value]
        }
    }

    @Test
    void solvedMappingsGetTheOldValuesBack() {
        EcucProject project = load()
        RunScriptTask.runTask(project)

        // Whole maps are compared, so a value left over or newly created also fails; the Tx
        // mapping expects just five entries and must not gain, for example, an activation offset.
        assertEquals([RteBswActivationOffset: '0.005', RteBswImmediateRestart: 'true', RteBswPositionInTask: '3',
                      RteCyclicTriggerImplementation: 'RTE_NONE', RteOsSchedulePoint: 'CONDITIONAL',
                      RteBswEventRef: '/MICROSAR/Com_ib_bswmd/Com/ComInternalBehavior/RteEv_MainFunctionRx',
                      RteBswMappedToTaskRef: '/ActiveEcuC/Os/Task_Com', RteBswUsedOsAlarmRef: '/ActiveEcuC/Os/Alarm_Com'],
                values(project, 'RteEv_MainFunctionRx'))
        assertEquals([RteBswPositionInTask: '5',
                      RteBswEventRef: '/MICROSAR/Com_ib_bswmd/Com/ComInternalBehavior/RteEv_MainFunctionTx',
                      RteBswMappedToTaskRef: '/ActiveEcuC/Os/Task_Com', RteBswUsedOsEventRef: '/ActiveEcuC/Os/Task_Com_Event',
                      RteBswUsedOsSchTblExpiryPointRef: '/ActiveEcuC/Os/ScheduleTable_Com/ExpiryPoint_0'],
                values(project, 'RteEv_MainFunctionTx'))
        assertEquals([RteExclusiveAreaImplMethod: 'OS_INTERRUPT_BLOCKING'], values(project, 'Com_ExclusiveArea'))
        // List equality also checks the order of the sub-containers.
        assertEquals(['Com_ExclusiveArea', 'RteEv_MainFunctionRx', 'RteEv_MainFunctionTx'],
                project.mdfModel('/ActiveEcuC/Rte/Com').single.subContainer*.name)
        assertTrue(Files.exists(project.file.resolveSibling('ExportRteBswEventsToTaskMappings/Com.arxml')))
    }

    @Test
    void errorPaths() {
        // Without an RteBswModuleInstance nothing is exported, solved or changed.
        EcucProject project = load(['/MICROSAR/Rte/RteBswModuleInstance<': '/MICROSAR/Rte/RteSwComponentInstance<'])
        // Comparing the written text before and after shows that nothing in the model changed.
        String before = Arxml.write(project.root)
        RunScriptTask.runTask(project)
        assertEquals(before, Arxml.write(project.root))
        // Files.list throws when the folder is absent, so this also checks that the export folder
        // was created.
        assertEquals(0L, Files.list(project.file.resolveSibling('ExportRteBswEventsToTaskMappings')).count())

        // A reference whose target is gone is left as the solving left it; the others are restored.
        temp.delete(); temp.create()
        // Only the path text in the project changes, so the exported reference names a container
        // that no longer exists.
        project = load(['/ActiveEcuC/Os/Alarm_Com<': '/ActiveEcuC/Os/Alarm_Gone<'])
        RunScriptTask.runTask(project)
        assertFalse(values(project, 'RteEv_MainFunctionRx').containsKey('RteBswUsedOsAlarmRef'))
        assertEquals('/ActiveEcuC/Os/Task_Com', values(project, 'RteEv_MainFunctionRx').RteBswMappedToTaskRef)

        // An export folder that cannot be created stops the task before anything is solved.
        temp.delete(); temp.create()
        project = load()
        project.file.toFile().parentFile.deleteDir()
        // A plain file where the project's folder was means no export folder can be made beside
        // the project file, while the model stays loaded in memory.
        Files.writeString(project.file.parent, 'a plain file')
        assertThrows(ScriptClientExecutionException) { RunScriptTask.runTask(project) }
        // Solved mappings carry other names (RteEv_...), so unchanged names show the solving
        // action never ran.
        assertEquals(['Com_MainFunctionRx', 'Com_MainFunctionTx'], project.mdfModel(MAPPING)*.name)
    }
}

/*
 * Keeps and restores the settings of the RTE event-to-task mappings in the "Com" BSW module
 * instance across the solving action for validation result COM 95000. The script first exports
 * that container to an ARXML file in a project subfolder, then runs the preferred solving action.
 * FindOldParametersInOldRteEventToTaskMappings opens the exported file as a separate project,
 * pairs each exported mapping with a current mapping by short-name suffix, and stores the old
 * values in ParametersOfRteEventToTaskMappingsToReCreate records. RestoreReferences then writes
 * those values onto the matching current mappings. The export has to come before the solving so
 * the earlier values are still on disk, and the shared list carries them from the reading step to
 * the writing step.
 */
import com.vector.cfg.automation.api.ScriptApi
import com.vector.cfg.automation.model.ecuc.microsar.rte.rtebswmoduleinstance.RteBswModuleInstance
import com.vector.cfg.automation.model.ecuc.microsar.rte.rtebswmoduleinstance.rtebsweventtotaskmapping.RteBswEventToTaskMapping
import com.vector.cfg.automation.scripting.api.ScriptClientExecutionException
import com.vector.cfg.consistency.ISolvingActionSummaryResult
import com.vector.cfg.model.access.AsrPath
import com.vector.cfg.model.mdf.model.autosar.base.MIAUTOSAR
import com.vector.cfg.model.mdf.model.autosar.ecucdescription.MIContainer
import com.vector.cfg.model.mdf.model.autosar.ecucdescription.MINumericalValue
import com.vector.cfg.model.mdf.model.autosar.ecucdescription.MIReferenceValue
import com.vector.cfg.model.mdf.model.autosar.ecucdescription.MITextualValue

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.stream.Collectors

ScriptApi.daVinci {
    scriptDescription('Reads containter/parameter with the BswmdModel')

    // The task runs in the context of an open project (DV_PROJECT), so AUTOSAR, paths, persistency
    // and the model queries below all refer to that project.
    scriptTask('RestoreReferencesRTEEVentToTaskMappings', DV_PROJECT) {
        taskDescription('updates the references of RTEEVentToTaskMappings after executing the solving action COM95000 to update the BSWInternalBehavior')
        taskHelp(' ')
        code {

            MIAUTOSAR autosarRoot = AUTOSAR
            Boolean solvingActionWasFound = false
            // The flag is set to true inside the closure when at least one validation result
            // carries ID COM 95000.
            validation {
                Collection findSolvingAction = validationResults.filter { it.isId("COM", 95000) }
                if (findSolvingAction.size() > 0){
                    return solvingActionWasFound = true
                }
            }

            // The folder "ExportRteBswEventsToTaskMappings" is resolved against the project root
            // and kept as a URI, because the export call below takes it in that form; Paths.get
            // turns the URI back into a Path for the file checks.
            def tempExportFolder = paths.resolveProjectPath(".").resolve("ExportRteBswEventsToTaskMappings").toUri()

            Path path = Paths.get(tempExportFolder)
            // The folder is created only when it is missing, and createDirectories also creates
            // any missing parents; an IOException is rethrown as ScriptClientExecutionException
            // carrying the exception text, so the task stops before anything is exported or
            // solved.
            if (!Files.exists(path)) {
                try {
                    Files.createDirectories(path)
                } catch (IOException e) {
                    e.printStackTrace()
                    throw new ScriptClientExecutionException(e.toString())
                }
            }

            // Each entry pairs one current mapping with the values read from one exported mapping;
            // it is filled by the reading step and consumed by the writing step.
            List<ParametersOfRteEventToTaskMappingsToReCreate> collectorMappingOldnewRteEventToTaskMappingsAttributes = new ArrayList<>()

            //Find RTE Container Com
            AsrPath.create("/ActiveEcuC/Rte/Com", MIContainer.class)

            // If no RteBswModuleInstance container exists, the task returns without exporting,
            // solving or changing anything.
            def rteBswmoduleInstance = mdfModel("/MICROSAR/Rte/RteBswModuleInstance")

            if (rteBswmoduleInstance.size() > 0){
                // Only the instance named 'Com' is used; if none has that name, first() on the
                // empty list throws and the task stops.
                MIContainer rteBswmoduleInstanceCom = rteBswmoduleInstance.stream()
                        .filter{c -> c.name == 'Com'}
                        .collect(Collectors.toList()).first()

                // Writes the Com container to an export file in the folder and returns the written
                // files; only the first file is read later.
                ArrayList arxmlfile = persistency.modelExport["modelTreeClosure"].export(tempExportFolder, rteBswmoduleInstanceCom)
                def oneArxml = arxmlfile.first()

                // The solving runs after the export, so the file already holds the mapping values
                // from before the solving; the preferred action is applied to results with ID COM
                // 95000.
                validation {
                    // this validation is solved:
                    ISolvingActionSummaryResult summaryResult = solver.solve {
                        result { isId("COM", 95000) }.withAction { preferred }
                    }
                }
                
                // These are method calls, and their order matters: the
                // list has to be filled from the file before RestoreReferences reads it.
                FindOldParametersInOldRteEventToTaskMappings(oneArxml, rteBswmoduleInstanceCom, collectorMappingOldnewRteEventToTaskMappingsAttributes)
                RestoreReferences(rteBswmoduleInstanceCom, collectorMappingOldnewRteEventToTaskMappingsAttributes)
               
                println ()
            } else {
                return
            }

        }
    }
}

// For each mapping now in the Com instance, every collected entry whose new mapping has the same
// short name is applied; each non-null value is written, creating the parameter or reference if
// needed, while null fields are left as they are.
void RestoreReferences(MIContainer rteBswmoduleInstanceCom /* of project */, List<ParametersOfRteEventToTaskMappingsToReCreate> collectorMappingOldnewRteEventToTaskMappingsAttributes)
{
    ScriptApi.scriptCode {
        RteBswModuleInstance rteBswModuleInstanceOfComInActualProject = bswmdModel(rteBswmoduleInstanceCom)
        List rteBswEventToTaskMappingListInProject = rteBswModuleInstanceOfComInActualProject.getRteBswEventToTaskMapping()

        // All writes happen inside one transaction, so the model changes are grouped into a single
        // step.
        transaction {
            for (RteBswEventToTaskMapping newCreatedRteBswEventToTaskMappingAfterSolvingaction in rteBswEventToTaskMappingListInProject) {

                for (ParametersOfRteEventToTaskMappingsToReCreate collectedInformation in collectorMappingOldnewRteEventToTaskMappingsAttributes) {
                    // The match uses the short name, not object identity; because the same current
                    // mapping can appear in several entries, later entries in the list overwrite
                    // values written by earlier ones.
                    if (newCreatedRteBswEventToTaskMappingAfterSolvingaction.shortname == collectedInformation.newRteBswEventToTaskMapping.shortname ) {

                        if (collectedInformation.rteBswActivationOffset != null) {
                            // The value was stored as text and is parsed here, for example "0.005"
                            // becomes 0.005.
                            newCreatedRteBswEventToTaskMappingAfterSolvingaction.getRteBswActivationOffsetOrCreate().setValue(Double.parseDouble(collectedInformation.rteBswActivationOffset))
                        }

                        if (collectedInformation.rteBswImmediateRestart != null) {
                            // parseBoolean gives true only for the text "true" in any letter case,
                            // and false for any other text.
                            newCreatedRteBswEventToTaskMappingAfterSolvingaction.getRteBswImmediateRestartOrCreate().setValue(Boolean.parseBoolean(collectedInformation.rteBswImmediateRestart))
                        }
                        if (collectedInformation.rteBswEventRef != null) {
                        }

                        if (collectedInformation.rteBswMappedToTaskRef != null) {
                            // The stored reference is an AUTOSAR path as text and is looked up in
                            // the current project; if nothing is found at that path, the reference
                            // is left unchanged.
                            def findOsTask = mdfModel(collectedInformation.rteBswMappedToTaskRef)
                            if (findOsTask.size() > 0) {
                                newCreatedRteBswEventToTaskMappingAfterSolvingaction.getRteBswMappedToTaskRefOrCreate().setRefTargetMdf(findOsTask.first())
                            }
                        }

                        if (collectedInformation.rteBswPositionInTask != null) {
                            // The text has to hold an integer, for example "3" becomes 3.
                            newCreatedRteBswEventToTaskMappingAfterSolvingaction.getRteBswPositionInTaskOrCreate().setValue(Long.parseLong(collectedInformation.rteBswPositionInTask))
                        }

                        if (collectedInformation.rteBswUsedOsAlarmRef != null) {
                            def findOsAlarm = mdfModel(collectedInformation.rteBswUsedOsAlarmRef)
                            if (findOsAlarm.size() > 0) {
                                newCreatedRteBswEventToTaskMappingAfterSolvingaction.getRteBswUsedOsAlarmRefOrCreate().setRefTargetMdf(findOsAlarm.first())
                            }
                        }

                        if (collectedInformation.rteBswUsedOsEventRef != null) {
                            def findOsEvent = mdfModel(collectedInformation.rteBswUsedOsEventRef)
                            if (findOsEvent.size() > 0) {
                                newCreatedRteBswEventToTaskMappingAfterSolvingaction.getRteBswUsedOsEventRefOrCreate().setRefTargetMdf(findOsEvent.first())
                            }
                        }

                        if (collectedInformation.rteBswUsedOsSchTblExpiryPointRef != null) {
                            def findOsScheduleTableExpiryPoint = mdfModel(collectedInformation.rteBswUsedOsSchTblExpiryPointRef)
                            if (findOsScheduleTableExpiryPoint.size() > 0) {
                                newCreatedRteBswEventToTaskMappingAfterSolvingaction.getRteBswUsedOsSchTblExpiryPointRefOrCreate().setRefTargetMdf(findOsScheduleTableExpiryPoint.first())
                            }
                        }

                        if (collectedInformation.rteCyclicTriggerImplementation != null) {
                            // Textual values are written back exactly as they were read, without
                            // any conversion.
                            newCreatedRteBswEventToTaskMappingAfterSolvingaction.getRteCyclicTriggerImplementationOrCreate().setValueMdf(collectedInformation.rteCyclicTriggerImplementation)
                        }

                        if (collectedInformation.rteOsSchedulePoint != null) {
                            newCreatedRteBswEventToTaskMappingAfterSolvingaction.getRteOsSchedulePointOrCreate().setValueMdf(collectedInformation.rteOsSchedulePoint)
                        }
                    }
                }
            }
        }
    }
}

// Loads the exported ARXML file as a project in raw AUTOSAR data mode and, for each exported
// event-to-task mapping, finds one current mapping in the Com instance and records the exported
// parameter and reference values for it.
void FindOldParametersInOldRteEventToTaskMappings(
        Path arxmlfile, MIContainer rteBswmoduleInstanceCom,
        List<ParametersOfRteEventToTaskMappingsToReCreate> collectorMappingOldnewRteEventToTaskMappingsAttributes){

    ScriptApi.scriptCode {
        // The closure given to openProject runs once the file has been loaded, and the path
        // queries inside it are answered from that loaded project.
        projects.parameterizeArxmlFileLoad {
            arxmlFiles(arxmlfile)
            rawAutosarDataMode = true
        }.openProject {
            ScriptApi.getScriptLogger().info("Project loaded and ready")

            //Gehe in Zielprojekt
            MIContainer rteBswmoduleInstanceOfExportedFile = mdfModel("/ActiveEcuC/Rte/Com").single

            def rteBswEventToTaskMappingListInXMLFile = mdfModel( "/MICROSAR/Rte/RteBswModuleInstance/RteBswEventToTaskMapping")

            RteBswModuleInstance rteBswModuleInstanceOfComInActualProject = bswmdModel(rteBswmoduleInstanceCom)
            List rteBswEventToTaskMappingListInProject = rteBswModuleInstanceOfComInActualProject.getRteBswEventToTaskMapping()


            // Collection happens only when the exported container has sub-containers and the
            // current instance has mappings; otherwise the list stays empty and RestoreReferences
            // changes nothing.
            if (rteBswmoduleInstanceOfExportedFile.subContainer.size() > 0 && rteBswEventToTaskMappingListInProject.size() > 0) {
                for (MIContainer rteBswEventToTaskMappingInExportedFile in rteBswmoduleInstanceOfExportedFile.subContainer) {
                    def foundRteBswEventToTaskMappingOfExportedFileinBSWMdModel = bswmdModel(rteBswEventToTaskMappingInExportedFile)

                    // Sub-containers whose BSWMD view is not an RteBswEventToTaskMapping are
                    // skipped.
                    if (foundRteBswEventToTaskMappingOfExportedFileinBSWMdModel instanceof RteBswEventToTaskMapping) {

                        for (rteBswEventToTaskMappingInProject in rteBswEventToTaskMappingListInProject) {
                            // The key is the part of the current short name after its last
                            // underscore, and the exported name is compared without underscores.
                            // Example: the current name "RteEv_MainFunctionRx" gives the key
                            // "MainFunctionRx", and the exported name "Rte_Ev_Main_FunctionRx"
                            // becomes "RteEvMainFunctionRx", which contains the key. A name with
                            // no underscore gives index -1 + 1 = 0, so the whole name becomes the
                            // key.
                            String stringToMatch = rteBswEventToTaskMappingInProject.shortname.substring( rteBswEventToTaskMappingInProject.shortname.lastIndexOf('_') +1).replace('_', '')
                            if (foundRteBswEventToTaskMappingOfExportedFileinBSWMdModel.shortname.replace('_', '').contains(stringToMatch)) {
                                // The record holds the current mapping object as the target and
                                // the exported short name for reference.
                                ParametersOfRteEventToTaskMappingsToReCreate newMappingOldnewRteEventToTaskMappingsAttributes = new ParametersOfRteEventToTaskMappingsToReCreate()
                                newMappingOldnewRteEventToTaskMappingsAttributes.newRteBswEventToTaskMapping = rteBswEventToTaskMappingInProject
                                newMappingOldnewRteEventToTaskMappingsAttributes.oldRteBswEventToTaskMapping = foundRteBswEventToTaskMappingOfExportedFileinBSWMdModel.shortname

                                // Parameters are sorted by the last short name of their definition
                                // reference, and each recognised name fills one field; other
                                // parameters are ignored, and fields with no matching parameter
                                // stay null.
                                for (parameter in rteBswEventToTaskMappingInExportedFile.getParameter()) {
                                    if (parameter.defRef.lastShortname == 'RteBswActivationOffset') {
                                        MINumericalValue numericalValue = parameter
                                        newMappingOldnewRteEventToTaskMappingsAttributes.rteBswActivationOffset = numericalValue.value
                                    } else if (parameter.defRef.lastShortname == 'RteBswImmediateRestart') {
                                        MINumericalValue numericalValue = parameter
                                        newMappingOldnewRteEventToTaskMappingsAttributes.rteBswImmediateRestart = numericalValue.value
                                    } else if (parameter.defRef.lastShortname == 'RteBswEventRef') {
                                        MIReferenceValue referenceValue = parameter
                                        // The inner value is the target path as text, and
                                        // RestoreReferences resolves it again in the current
                                        // project.
                                        newMappingOldnewRteEventToTaskMappingsAttributes.rteBswEventRef = referenceValue.value.value
                                     } else if (parameter.defRef.lastShortname == 'RteBswMappedToTaskRef') {
                                        MIReferenceValue referenceValue = parameter
                                        newMappingOldnewRteEventToTaskMappingsAttributes.rteBswMappedToTaskRef = referenceValue.value.value
                                    } else if (parameter.defRef.lastShortname == 'RteBswPositionInTask') {
                                        MINumericalValue numericalValue = parameter
                                        newMappingOldnewRteEventToTaskMappingsAttributes.rteBswPositionInTask = numericalValue.value
                                    } else if (parameter.defRef.lastShortname == 'RteBswUsedOsAlarmRef') {
                                        MIReferenceValue referenceValue = parameter
                                        newMappingOldnewRteEventToTaskMappingsAttributes.rteBswUsedOsAlarmRef = referenceValue.value.value
                                    } else if (parameter.defRef.lastShortname == 'RteBswUsedOsEventRef') {
                                        MIReferenceValue referenceValue = parameter
                                        newMappingOldnewRteEventToTaskMappingsAttributes.rteBswUsedOsEventRef = referenceValue.value.value
                                    } else if (parameter.defRef.lastShortname == 'RteBswUsedOsSchTblExpiryPointRef') {
                                        MIReferenceValue referenceValue = parameter
                                        newMappingOldnewRteEventToTaskMappingsAttributes.rteBswUsedOsSchTblExpiryPointRef = referenceValue.value.value
                                    } else if (parameter.defRef.lastShortname == 'RteCyclicTriggerImplementation') {
                                        MITextualValue textualValue = parameter
                                        newMappingOldnewRteEventToTaskMappingsAttributes.rteCyclicTriggerImplementation = textualValue.value
                                    } else if (parameter.defRef.lastShortname == 'RteOsSchedulePoint') {
                                        MITextualValue textualValue = parameter
                                        newMappingOldnewRteEventToTaskMappingsAttributes.rteOsSchedulePoint = textualValue.value
                                    }
                                }
                                // The break means each exported mapping produces at most one
                                // entry, taken from the first current mapping whose key matches,
                                // even if later mappings would match too.
                                collectorMappingOldnewRteEventToTaskMappingsAttributes.add(newMappingOldnewRteEventToTaskMappingsAttributes)
                                break // neues Task wurde gefunden
                            }
                        }
                    }
                }
            }
            // Saves the project that was opened from the exported file before the closure ends.
            saveProject()
        }
    }
}

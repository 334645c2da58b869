import com.vector.cfg.automation.model.ecuc.microsar.rte.rtebswmoduleinstance.rtebsweventtotaskmapping.RteBswEventToTaskMapping

// Pairs one current mapping with the values read from one exported mapping, each kept as text;
// a value that the exported mapping did not hold stays null.
class ParametersOfRteEventToTaskMappingsToReCreate {
    RteBswEventToTaskMapping newRteBswEventToTaskMapping
    String oldRteBswEventToTaskMapping
    String rteBswActivationOffset
    String rteBswImmediateRestart
    String rteBswEventRef
    String rteBswMappedToTaskRef
    String rteBswPositionInTask
    String rteBswUsedOsAlarmRef
    String rteBswUsedOsEventRef
    String rteBswUsedOsSchTblExpiryPointRef
    String rteCyclicTriggerImplementation
    String rteOsSchedulePoint
}

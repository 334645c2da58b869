// Stand-in for a project of the configuration tool, not the tool itself: one ECUC model read
// from an ARXML file, with the queries, validation, export and loading that the script calls.
package com.vector.cfg.automation.api

import com.vector.cfg.automation.model.ecuc.microsar.rte.rtebswmoduleinstance.RteBswModuleInstance
import com.vector.cfg.automation.model.ecuc.microsar.rte.rtebswmoduleinstance.rtebsweventtotaskmapping.RteBswEventToTaskMapping
import com.vector.cfg.consistency.ISolvingActionSummaryResult
import com.vector.cfg.model.mdf.model.autosar.base.MIAUTOSAR
import com.vector.cfg.model.mdf.model.autosar.ecucdescription.MIContainer

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

class EcucProject {
    final Path file
    final Node root
    final ResultList<ValidationResult> validationResults = new ResultList<>([])

    EcucProject(Path file) {
        this.file = file
        root = Arxml.read(file)
    }

    MIAUTOSAR getAUTOSAR() { new MIAUTOSAR(root) }

    void validation(Closure check) { ScriptApi.run(this, check) }

    Solver getSolver() { new Solver(results: validationResults) }

    Map getPaths() { [resolveProjectPath: { String path -> file.toAbsolutePath().parent.resolve(path).normalize() }] }

    Map getPersistency() { [modelExport: [modelTreeClosure: [export: this.&export]]] }

    Map getProjects() { [parameterizeArxmlFileLoad: { Closure parameters -> new ArxmlFileLoad().tap(parameters) }] }

    // The container at that AUTOSAR path, or every container whose definition is that path.
    ResultList<MIContainer> mdfModel(String path) {
        new ResultList<>(root.depthFirst().findAll { node ->
            node instanceof Node && node.name() == 'ECUC-CONTAINER-VALUE' && (Arxml.path(node) == path || Arxml.definition(node) == path)
        }.collect { new MIContainer(it) })
    }

    Object bswmdModel(MIContainer container) {
        switch (Arxml.definition(container.node)) {
            case RteBswModuleInstance.DEFINITION: return new RteBswModuleInstance(container)
            case RteBswEventToTaskMapping.DEFINITION: return new RteBswEventToTaskMapping(container)
            default: return container
        }
    }

    // Writes the container with the package and module around it into one file in the folder.
    List<Path> export(URI folder, MIContainer container) {
        Path written = Paths.get(folder).resolve(container.name + '.arxml')
        Files.writeString(written, Arxml.write(Arxml.treeClosure(container.node, Arxml.copy(container.node))))
        [written]
    }

    void saveProject() { Files.writeString(file, Arxml.write(root)) }

    void transaction(Closure changes) { changes.call() }
}

// Loads ARXML files as a project of their own; the stand-in always reads raw AUTOSAR data.
class ArxmlFileLoad {
    List<Path> files = []
    boolean rawAutosarDataMode

    void arxmlFiles(Path file) { files << file }

    void openProject(Closure work) { ScriptApi.open(new EcucProject(files.first()), work) }
}

class ResultList<T> extends ArrayList<T> {
    ResultList(Collection<T> elements) { super(elements) }

    T getSingle() {
        if (size() != 1) throw new IllegalStateException("expected one element, found ${size()}")
        get(0)
    }

    Collection<T> filter(Closure condition) { findAll(condition) }
}

class ValidationResult {
    String origin
    int number
    Closure preferred

    boolean isId(String origin, int number) { this.origin == origin && this.number == number }
}

// solve { result { condition }.withAction { action } } runs the action chosen for each result.
class Solver implements ISolvingActionSummaryResult {
    List<ValidationResult> results
    List<ValidationResult> selected = []
    List<Closure> actions = []

    ISolvingActionSummaryResult solve(Closure choice) {
        ScriptApi.run(this, choice)
        actions*.call()
        this
    }

    Solver result(Closure condition) {
        selected = results.findAll { ScriptApi.run(it, condition) }
        this
    }

    void withAction(Closure action) { selected.each { actions << ScriptApi.run(it, action) } }
}

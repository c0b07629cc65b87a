// Stand-in for the IDE host: the open project, whose files are the process's working directory.
package com.intellij.openapi.project

class Project

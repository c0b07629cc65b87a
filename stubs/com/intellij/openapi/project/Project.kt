// Stand-in for the IDE host: the open project.
package com.intellij.openapi.project

class Project(val basePath: String)

/*
 * Builds the Exposed filter that matches a Setlists row by its id.
 */
package com.ixvira.desktop.data.repository

import com.ixvira.desktop.data.database.Setlists
import org.jetbrains.exposed.sql.Op
import org.jetbrains.exposed.sql.SqlExpressionBuilder

internal class SetlistByIdPredicate(private val id: String) : (SqlExpressionBuilder) -> Op<Boolean> {
    /**
     * run exposes the builder's infix eq inside the lambda.
     */
    override fun invoke(predicate: SqlExpressionBuilder): Op<Boolean> = predicate.run { Setlists.id eq id }
}
